/*
 * Shows the device's message list, lets the user delete one message by tapping an item's right
 * side, and clears messages after a confirmation dialog. doGetData posts Device_Message_query with
 * the stored token. onResponseJsonObject turns the returned "datas" array into MessageBean items,
 * stores them in mList and rebuilds the SwipeMessage adapter. Both delete paths post
 * Device_Message_delete, and that response triggers a new query, so the list reloads after each
 * delete.
 */
package com.branevo.wisdom.ui;

import android.os.Bundle;
import android.view.View;

import com.branevo.wisdom.R;
import com.branevo.wisdom.jbean.MessageBean;
import com.branevo.wisdom.util.SPUtils;
import com.branevo.wisdom.view.dialog.DialogLisenterBack;
import com.branevo.wisdom.view.dialog.SureDialog;
import com.branevo.wisdom.view.swipe.SwipeListView;
import com.branevo.wisdom.view.swipe.SwipeMessage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息中心
 */
public class MessageActivity extends BaseActivity implements DialogLisenterBack {

    private SwipeListView swipelist;
    private SwipeMessage mAdapter;
    /**
     * Read from SPUtils in doGetData, and both delete requests reuse it, so doGetData must run
     * before any delete.
     */
    private String token;
    /**
     * Each successful query response replaces this list as a whole, and item clicks index into it
     * by position.
     */
    private List<MessageBean> mList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.activity_message);
        bindView();
       doGetData();
    }

    private void bindView() {
        setTitle("消息中心");
        setRightText("清空");
        swipelist= (SwipeListView) findViewById(R.id.swipelist);
    }

    @Override
    public void onRightLisenter() {
        super.onRightLisenter();
        // The activity is passed as the DialogLisenterBack, so confirming the dialog calls
        // okLisenger.
        SureDialog sureDialog = new SureDialog(MessageActivity.this, MessageActivity.this);
        sureDialog.setTipContent("确认清空消息吗?");
        sureDialog.show();
    }

    public void doGetData(){
        try {
            token= SPUtils.getString("token");
            JSONObject jsonObject=new JSONObject();
            jsonObject.put("token",token);
            // Asks for page 1 with a page size of 1000 in a single request, both values sent as
            // strings.
            jsonObject.put("pageSize","1000");
            jsonObject.put("pageNo","1");
            postServer("Device_Message_query",jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponseJsonObject(String trxcode, JSONObject jsonObject) {
        super.onResponseJsonObject(trxcode, jsonObject);
        try {
            if (trxcode.contains("Device_Message_query")) {
                List<MessageBean> list=new ArrayList<>();
                // getJSONArray and each getString throw JSONException when a key is missing. That
                // jumps to the catch below and skips both the mList assignment and the adapter
                // rebuild, so the previous list stays on screen.
                JSONArray jsonArray=jsonObject.getJSONArray("datas");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject json= jsonArray.getJSONObject(i);
                    MessageBean mBean=new MessageBean();
                    String type=json.getString("type");
                    mBean.setType(type);
                    String message=json.getString("message");
                    mBean.setMessage(message);
                    String current_time14=json.getString("time14");
                    mBean.setCurrent_time14(current_time14);
                    String sn=json.getString("sn");
                    mBean.setSn(sn);
                    String msg_id=json.getString("msg_id");
                    mBean.setMsg_id(msg_id);
                    list.add(mBean);
                }
                mList=list;
            }else if(trxcode.contains("Device_Message_delete")){
                // After a delete a new query is posted. The code below still rebuilds the adapter
                // from the current mList, and the query's own response rebuilds it again with the
                // refreshed items.
                doGetData();
            }

                mAdapter = new SwipeMessage(MessageActivity.this, mList, swipelist.getRightViewWidth());
                mAdapter.setOnRightItemClickListener(new SwipeMessage.onRightItemClickListener() {
                    @Override
                    public void onRightItemClick(View v, int position) {
                        try {
                            JSONObject jsonObject=new JSONObject();
                            jsonObject.put("token",token);
                            // position indexes mList as it stands at click time, and that
                            // message's msg_id goes into the delete request.
                            jsonObject.put("msg_id",mList.get(position).getMsg_id());
                            postServer("Device_Message_delete",jsonObject.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                swipelist.setAdapter(mAdapter);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void okLisenger(String key, String value) {
        // Only key "2" from the dialog posts a delete, and any other key does nothing.
        if (key.equals("2")) {
            try {
                JSONObject jsonObject=new JSONObject();
                jsonObject.put("token",token);
                jsonObject.put("msg_id","");
                postServer("Device_Message_delete",jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
