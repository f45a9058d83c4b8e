/*
 * Showing adds a full-size container in the background colour to the activity's
 * android.R.id.content and inflates the layout into it at the set gravity. It then wires the
 * registered clicks, runs the data binder and starts the in animation. Dismissing calls
 * onDismissing and runs the out animation if there is one; only after that is the container
 * removed and onDismissed called.
 */
package per.goweii.anylayer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for AnyLayer (per.goweii.anylayer): a layer laid over the activity's content, built
 * with the calls this app makes. The background dims the content and takes its touches; blur is
 * not drawn.
 */
public class AnyLayer {
    private final Activity activity;
    private int layoutId;
    private int backgroundColor;
    private boolean cancelableOnTouchOutside = true;
    private int gravity = Gravity.CENTER;
    private LayerManager.IAnim contentAnim;
    private LayerManager.IDataBinder dataBinder;
    private LayerManager.OnLayerDismissListener dismissListener;
    private final SparseArray<LayerManager.OnLayerClickListener> clicks = new SparseArray<>();
    private FrameLayout container;
    private View content;
    private boolean showing;

    private AnyLayer(Activity activity) {
        this.activity = activity;
    }

    public static AnyLayer with(Context context) {
        while (!(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return new AnyLayer((Activity) context);
    }

    public AnyLayer contentView(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    public AnyLayer backgroundColorInt(int color) {
        this.backgroundColor = color;
        return this;
    }

    public AnyLayer backgroundBlurPercent(float percent) {
        return this;
    }

    public AnyLayer cancelableOnTouchOutside(boolean cancelable) {
        this.cancelableOnTouchOutside = cancelable;
        return this;
    }

    public AnyLayer gravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public AnyLayer contentAnim(LayerManager.IAnim anim) {
        this.contentAnim = anim;
        return this;
    }

    public AnyLayer bindData(LayerManager.IDataBinder binder) {
        this.dataBinder = binder;
        return this;
    }

    public AnyLayer onLayerDismissListener(LayerManager.OnLayerDismissListener listener) {
        this.dismissListener = listener;
        return this;
    }

    public AnyLayer onClick(int viewId, LayerManager.OnLayerClickListener listener) {
        clicks.put(viewId, listener);
        return this;
    }

    public AnyLayer onClickToDismiss(int viewId) {
        return onClick(viewId, (layer, v) -> layer.dismiss());
    }

    public void show() {
        if (showing) return;
        ViewGroup root = activity.findViewById(android.R.id.content);
        container = new FrameLayout(activity);
        container.setBackgroundColor(backgroundColor);
        container.setClickable(true);
        container.setOnClickListener(v -> {
            if (cancelableOnTouchOutside) dismiss();
        });
        content = LayoutInflater.from(activity).inflate(layoutId, container, false);
        content.setClickable(true);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(content.getLayoutParams());
        params.gravity = gravity;
        container.addView(content, params);
        root.addView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        showing = true;
        for (int i = 0; i < clicks.size(); i++) {
            final LayerManager.OnLayerClickListener listener = clicks.valueAt(i);
            View view = getView(clicks.keyAt(i));
            if (view != null) view.setOnClickListener(v -> listener.onClick(this, v));
        }
        if (dataBinder != null) dataBinder.bind(this);
        if (contentAnim != null) {
            Animator in = contentAnim.inAnim(content);
            if (in != null) in.start();
        }
    }

    public void dismiss() {
        if (!showing) return;
        showing = false;
        if (dismissListener != null) dismissListener.onDismissing(this);
        final ViewGroup parent = (ViewGroup) container.getParent();
        final View layer = container;
        Animator out = contentAnim != null ? contentAnim.outAnim(content) : null;
        if (out == null) {
            removeLayer(parent, layer);
            return;
        }
        out.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                removeLayer(parent, layer);
            }
        });
        out.start();
    }

    private void removeLayer(ViewGroup parent, View layer) {
        if (parent != null) parent.removeView(layer);
        if (dismissListener != null) dismissListener.onDismissed(this);
    }

    public boolean isShow() {
        return showing;
    }

    public View getView(int viewId) {
        return content == null ? null : content.findViewById(viewId);
    }
}
