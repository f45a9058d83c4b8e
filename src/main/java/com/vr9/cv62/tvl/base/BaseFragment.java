/*
 * Subclasses supply a layout id and a finishCreateView hook. onCreateView inflates without
 * attaching to the container and binds views before the hook, so annotated fields are set when the
 * hook runs. onDestroyView releases the binding, and youMAnalyze forwards an event name to the
 * hosting MainActivity.
 */
package com.vr9.cv62.tvl.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.vr9.cv62.tvl.MainActivity;

/**
 * Inflates getLayoutId(), binds its views with ButterKnife and then calls finishCreateView.
 */
public abstract class BaseFragment extends Fragment {
    private Unbinder unbinder;

    public abstract int getLayoutId();

    public abstract void finishCreateView(Bundle state);

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        // The Unbinder is kept so the same binding can be released when the view is destroyed.
        unbinder = ButterKnife.bind(this, view);
        finishCreateView(savedInstanceState);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs once per created view; ButterKnife's unbinders throw if called twice, as
        // BeatModeFragment_ViewBinding's guard shows.
        unbinder.unbind();
    }

    /**
     * The fragment must be attached to a MainActivity: requireActivity throws when detached, and
     * the cast fails for any other host.
     */
    public void youMAnalyze(String event) {
        ((MainActivity) requireActivity()).youMAnalyze(event);
    }
}
