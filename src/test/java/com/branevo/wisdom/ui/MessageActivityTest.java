/*
 * Opens the message screen for a device with two stored alerts and checks their order and text,
 * then deletes one by swipe and clears the rest through a confirm dialog, checking each change
 * against the server's message query.
 */
package com.branevo.wisdom.ui;

import static com.branevo.wisdom.ui.AreaListActivityTest.*;
import static org.junit.Assert.assertEquals;

import com.branevo.wisdom.R;
import com.branevo.wisdom.view.swipe.SwipeListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MessageActivityTest extends AppTest {

    @Test
    public void listsNewestFirst() throws Exception {
        SwipeListView list = open(R.id.iv_message).findViewById(R.id.swipelist);
        waitFor(() -> list.getChildCount() == 2);
        // Reshapes the eight-character TODAY into the dashed form the list shows, e.g. 12345678
        // becomes 1234-56-78.
        String day = TODAY.replaceAll("(....)(..)(..)", "$1-$2-$3");
        assertEquals("[离开安全区域 " + day + " 11:00:00 设备号:" + sn + ", 低电量 " + day + " 10:00:00 设备号:" + sn + "]",
                rows(list, R.id.tv_message, R.id.tv_time, R.id.tv_sn));
    }

    @Test
    public void deletesSwipedOneThenClearsAll() throws Exception {
        MessageActivity messages = open(R.id.iv_message);
        SwipeListView list = messages.findViewById(R.id.swipelist);
        waitFor(() -> list.getChildCount() == 2);
        swipe(list, 1);
        list.getChildAt(1).findViewById(R.id.tv_delete).performClick();
        waitFor(() -> list.getChildCount() == 1);
        // Row 1 held the 10:00 alert, so the list and the server's query should both keep only the
        // 11:00 one; joining the two strings checks both in one assert.
        assertEquals("[离开安全区域][离开安全区域]", rows(list, R.id.tv_message) + onServer("message", "Device_Message_query"));

        messages.findViewById(R.id.fl_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_determine).performClick();
        waitFor(() -> list.getChildCount() == 0);
        assertEquals("[]", onServer("message", "Device_Message_query"));
    }
}
