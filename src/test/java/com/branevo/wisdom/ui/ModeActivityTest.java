/*
 * Checks the run-mode screen: tapping a preset or dragging the custom seekbar sends a mode code,
 * which is read back from the server's device query, from the check marks shown and from a freshly
 * opened screen.
 */
package com.branevo.wisdom.ui;

import static com.branevo.wisdom.ui.AreaListActivityTest.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.SeekBar;

import com.branevo.wisdom.R;

import org.junit.Test;

public class ModeActivityTest extends AppTest {

    @Test
    public void setsPresetAndCustom() throws Exception {
        ModeActivity mode = open(R.id.ll_mode);
        mode.findViewById(R.id.ll_tracking).performClick();
        waitForToast("设置成功");
        assertEquals("[1] 1", onServer("run_modle", "Device_query") + " " + marked(mode));
        finger(mode.findViewById(R.id.seekbar), 10, 100, 150);
        // Dragging the seekbar switches the device to custom mode, code 4.
        waitFor(() -> onServer("run_modle", "Device_query").equals("[4]"));
        assertEquals("4", marked(mode));
        assertEquals(((SeekBar) mode.findViewById(R.id.seekbar)).getProgress() + "", server.getRunTime(sn));
        assertEquals("4", marked(open(phone, R.id.ll_mode)));
    }

    @Test
    public void presetsSendTheirCodesAndShowOnlyTheirMark() throws Exception {
        ModeActivity mode = open(R.id.ll_mode);
        assertEquals("0", marked(mode));
        int[] taps = {R.id.ll_tracking, R.id.ll_standard, R.id.ll_history, R.id.ll_power_saving};
        for (int i = 0; i < taps.length; i++) {
            // Picks the code for taps[i]: tracking 1, standard 0, history 3, power saving 2, the
            // same numbering marked uses.
            String code = "1032".substring(i, i + 1);
            mode.findViewById(taps[i]).performClick();
            waitFor(() -> onServer("run_modle", "Device_query").equals("[" + code + "]"));
            assertEquals(code, marked(mode));
        }
        // Power saving was tapped last, so a newly opened screen shows code 2.
        assertEquals("2", marked(open(phone, R.id.ll_mode)));
    }

    /** The codes of the modes marked: 0 standard, 1 tracking, 2 power saving, 3 history, 4 custom. */
    private static String marked(Activity mode) {
        // Index i here is mode code i, so only iv_history visible gives "3", and no visible mark
        // gives "".
        int[] marks = {R.id.iv_standard, R.id.iv_tracking, R.id.iv_power_saving, R.id.iv_history, R.id.iv_custom};
        String shown = "";
        for (int i = 0; i < marks.length; i++) {
            shown += mode.findViewById(marks[i]).getVisibility() == View.VISIBLE ? i : "";
        }
        return shown;
    }
}
