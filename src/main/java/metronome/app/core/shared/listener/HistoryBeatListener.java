package metronome.app.core.shared.listener;

import android.view.View;
import android.widget.ImageView;

import com.vr9.cv62.tvl.bean.HistoryInfo;
import com.vr9.cv62.tvl.fragment.BeatModeFragment;

import metronome.app.core.shared.util.ConfigUtils;
import metronome.app.core.shared.util.SpUtils;

import java.util.List;

import org.litepal.LitePal;

/**
 * A tap on one beat of the strip: while playing on the free plan it opens the pause dialog,
 * otherwise it cycles the stored tone stress -> bass -> none -> stress, redraws the beat and hands
 * the rows to the service.
 */
public class HistoryBeatListener implements View.OnClickListener {
    public final BeatModeFragment fragment;
    public final int index;
    public final ImageView doodle;
    public final ImageView bg;

    public HistoryBeatListener(BeatModeFragment fragment, int index, ImageView doodle, ImageView bg) {
        this.fragment = fragment;
        this.index = index;
        this.doodle = doodle;
        this.bg = bg;
    }

    @Override
    public void onClick(View v) {
        if (!SpUtils.get("isPro", false) && ConfigUtils.isAdEnabled() && fragment.isPlaying()) {
            fragment.pendingTone = 2;
            fragment.showPauseDialog(false);
            return;
        }
        fragment.history = LitePal.findAll(HistoryInfo.class);
        int tone = fragment.history.get(index).getTone();
        fragment.setBeatIcons(fragment.history.size() - 1, tone, doodle, bg);
        HistoryInfo historyInfo = new HistoryInfo();
        historyInfo.setNum(index + "");
        historyInfo.setTone(tone == 1 ? 3 : tone - 1);
        historyInfo.updateAll("num=?", "" + index);
        if (fragment.isServiceReady()) {
            List<HistoryInfo> nHistory = LitePal.findAll(HistoryInfo.class);
            fragment.professionService.setHistory(nHistory);
        }
    }
}
