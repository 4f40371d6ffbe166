/*
 * Shows each LampEntity as a list row with its name, IP string, an ON/OFF label taken from its
 * state, and a selection checkbox, and connects the row's views to actions. getView binds a row
 * and attaches listeners that capture its position; the click listener looks the entity up in
 * mList only when it is tapped. Tapping the name opens a rename dialog that saves through LampDao.
 * Tapping the IP opens it as an http address. Tapping the option view asks for confirmation, and
 * then sendReset sends a fixed UDP packet to the lamp on a worker thread.
 */
package com.cyrelio.orphek.ui.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrelio.db.LampDao;
import com.cyrelio.guangdianpadphone.GlobalInstance;
import com.cyrelio.guangdianpadphone.MyApplication;
import com.cyrelio.guangdianpadphone.R;
import com.cyrelio.orphek.entity.LampEntity;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.List;

public class LampAdapter extends ArrayListAdapter<LampEntity> {


    public LampAdapter(Activity mContext) {
        super(mContext);
    }

    public LampAdapter(Activity mContext, List<LampEntity> mList) {
        super(mContext, mList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row inflates the layout and caches its views in a ViewHolder, which is stored as
        // the row's tag. A recycled row reuses that holder, so findViewById runs once per row
        // view.
        if (convertView == null) {

            holder = new ViewHolder();
            convertView = mContext.getLayoutInflater().inflate(R.layout.list_item_lamp, null);
            holder.tv_unit =  (TextView)convertView.findViewById(R.id.tv_unit);
            holder.tv_ip =  (TextView)convertView.findViewById(R.id.tv_ip);
            holder.tv_opt = (TextView)convertView.findViewById(R.id.tv_opt);
            holder.tv_link = (TextView)convertView.findViewById(R.id.tv_link);
            holder.check = (CheckBox) convertView.findViewById(R.id.check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        LampEntity item  = mList.get(position);
        holder.tv_unit.setText(item.getName());
        holder.tv_ip.setText(item.getIpstr());
        if(item.isState()) {
            holder.tv_link.setText("ON");
        } else {
            holder.tv_link.setText("OFF");
        }

        // Selection state is kept in MyApplication.isSelected, keyed by list position, not on the
        // entity. Reordering or removing items in mList shifts which lamp a stored flag belongs
        // to. A recycled row's old listener is dropped first, so it cannot write this row's
        // state under the position it was bound to before.
        holder.check.setOnCheckedChangeListener(null);
        // The stored flag is restored while no listener is attached, so this programmatic change
        // is not written back to isSelected.
        holder.check.setChecked(MyApplication.isSelected.get(position));


        // 为CheckBox设置CheckedChange事件
        holder.check.setOnCheckedChangeListener(new MyOnCheckedChangeListener(position));


        // New listeners are created on every bind, so the captured position matches the row now
        // shown rather than the one a recycled view last held.
        holder.tv_unit.setOnClickListener(new MyOnClickListener(position));
        holder.tv_ip.setOnClickListener(new MyOnClickListener(position));

        holder.tv_opt.setOnClickListener(new MyOnClickListener(position));

        return convertView;
    }

    // 为CheckBox自定义一个监听器
    class MyOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        private int position;
        public MyOnCheckedChangeListener(int position){
            this.position = position;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // 将CheckBox的选中状况记录下来
            MyApplication.isSelected.put(position, isChecked);
        }
    }


    /**
     * Handles taps on the name, IP and option views by switching on the view id; any other id does
     * nothing.
     */
    class MyOnClickListener implements  View.OnClickListener {
        private int position;
        private LampEntity item;

        public MyOnClickListener(int position) {
            this.position = position;
        }


        @Override
        public void onClick(View v) {
            // The entity is read from mList at tap time and kept in a field so the dialog
            // callbacks below can reach it.
            item = mList.get(position);
            switch (v.getId()) {
                case R.id.tv_unit:
                    // The editor starts with the current name. OK writes the typed text into the
                    // entity and persists it, while Cancel has no listener and only dismisses the
                    // dialog.
                    final EditText  editText = new EditText(mContext);
                    editText.setText(item.getName());
                    new AlertDialog.Builder(mContext)
                            .setTitle("please input")
                            .setView(editText)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                        item.setName(editText.getText().toString());
                                        LampDao.getInstance().saveOrUpdateEntity(item);
                                }
                            }).setNegativeButton("Cancel", null).show();
                    break;

                case R.id.tv_ip:
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse("http://" + item.getIpstr());
                    intent.setData(content_url);
                    mContext.startActivity(intent);
                    break;

                 case R.id.tv_opt:
                     AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                     builder.setTitle("Warning");
                     builder.setMessage("Reset Unit - \" "+item.getName()+" \" to Factory Default?");
                     builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                         @Override
                         public void onClick(DialogInterface dialog, int which) {
                             sendReset(item);
                         }
                     });
                     builder.setNegativeButton("Cancel", null);
                     builder.show();
                     break;

                default:
                    break;
            }
        }
    }


    /**
     * Sends the fixed three-byte payload to the lamp's IP and port g_repeatTime times, sleeping
     * g_repeatInterval milliseconds only between sends. With 3 and 100, the packets go out at
     * about 0, 100 and 200 ms. If g_repeatTime is zero or less, nothing is sent and nothing is
     * shown.
     */
    private void sendReset(final LampEntity lampinfo) {
        Thread thr = new Thread(new Runnable() {
            @Override
            public void run() {
                DatagramSocket    socket_data = null;
                DatagramPacket    packet_data;
                byte[] sndData = new byte[3];
                int index;
                String ip;
                InetAddress       addr;

                try {
                    socket_data= new DatagramSocket();

                    sndData[0] = 0x09;
                    sndData[1] = 0x00;
                    sndData[2] = 0x5A;

                    ip = lampinfo.getIpstr();

                    // A literal IP is parsed without a lookup. A name that cannot be resolved
                    // throws here and ends in the catch, which shows the failure toast.
                    addr = InetAddress.getByName(ip);

                    socket_data.setBroadcast(false);

                    packet_data= new DatagramPacket(sndData, sndData.length, addr, lampinfo.getPort());

                    for (index = 0; index < GlobalInstance.g_repeatTime; index++) {
                        if(index > 0) {
                            Thread.sleep(GlobalInstance.g_repeatInterval);
                        }
                        socket_data.send(packet_data);
                    }
                } catch (Exception ex) {
                    // A failure is printed and shown; a success shows nothing.
                    ex.printStackTrace();
                    // The worker thread cannot touch views, so the toast is posted to the UI
                    // thread through the Activity.
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mContext, "Send failed, please check the network connection!", Toast.LENGTH_LONG).show();
                        }
                    });
                } finally {
                    // The socket is null when its constructor threw, so only a socket that was
                    // created gets closed.
                    if (socket_data != null) {
                        socket_data.close();
                    }
                }

            }
        });

        thr.start();
    }




    public static class ViewHolder {
        public CheckBox check;
        public TextView tv_unit;
        public TextView tv_ip;
        public TextView tv_opt;
        public TextView tv_link;
    }
}
