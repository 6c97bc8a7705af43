/*
 * Turns a list of feed entries into list rows in four layouts, chosen per entry by its circletype
 * and image count: text only, an image grid, a video player, or a single image. getView binds each
 * row's text, counters, avatar, badge and media, and wires taps that either open other screens or
 * send requests through zan, guanzhu, shoucang and delCollect. Those request methods post their
 * results through the activity's runOnUiThread and patch both the tapped row's views and, for zan,
 * shoucang and delCollect, the matching list entries, so a later bind shows the same state. The
 * list is the caller's own object and is changed in place by reLoadListView and by the request
 * callbacks. The fragment supplies the popup menus and the feed reload that follows a guanzhu
 * reply.
 */
package ralvelor.com.healthadviser.aCircleHealth.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ralvelor.com.healthadviser.Ahome.activity.HealthEdu.videoview.JCVideoPlayer;
import ralvelor.com.healthadviser.Ahome.activity.mysport.PopupActivity;
import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.aCircleHealth.activity.CircleDetail;
import ralvelor.com.healthadviser.aCircleHealth.activity.UserMain;
import ralvelor.com.healthadviser.aCircleHealth.bean.CircleBean;
import ralvelor.com.healthadviser.aCircleHealth.fragment.CircleFragment;
import ralvelor.com.healthadviser.activity.BigPic;
import ralvelor.com.healthadviser.chat.ChatActivity;
import ralvelor.com.healthadviser.chat.ChatType;
import ralvelor.com.healthadviser.contracts.Contract;
import ralvelor.com.healthadviser.usermanager.UserManager;
import ralvelor.com.healthadviser.utils.LogUtils;
import ralvelor.com.healthadviser.utils.OkHttpClientHelper;
import ralvelor.com.healthadviser.utils.ToastUtils;

public class CircleListAdapter extends BaseAdapter {
    /**
     * Id of the signed-in user, read once in the constructor. Every bind compares each entry's
     * userid with it to choose between the own-post controls and the follow and collect controls,
     * so a change of account shows only in an adapter built afterwards.
     */
    int userId = 0;
    private Context context = null;
    /**
     * Holds the caller's list object itself, since the constructor assigns it without copying, so
     * reLoadListView and the request callbacks change the same entries the caller sees. Click
     * listeners read from it by position at the moment of the tap, not at bind time.
     */
    private List<CircleBean.DataBean> list = new ArrayList<>();
    private LayoutInflater inflater = null;
    /**
     * The four row kinds. Their values must stay between 0 and 3, because ListView requires each
     * value from getItemViewType to be at least zero and below getViewTypeCount.
     */
    private static final int TYPE0 = 0;
    private static final int TYPE1 = 1;
    private static final int TYPE2 = 2;
    private static final int TYPE3 = 3;
    /**
     * Used only for runOnUiThread. Every request callback that changes a view or a list entry goes
     * through it first.
     */
    Activity activity;
    /**
     * Supplies popup1 for the current user's own posts, popup2 for other users' posts, and
     * loadNetWork, which guanzhu calls after any reply with status 0.
     */
    private CircleFragment fragment;


    /**
     * The context is used to inflate rows, for Glide loads and toasts, and to start other screens.
     * userId and the inflater are fetched here only once, so the user manager must already hold
     * the signed-in user when the adapter is built.
     */
    public CircleListAdapter(Context context, List<CircleBean.DataBean> list, Activity activity,CircleFragment fragment) {
        this.context = context;
        this.list = list;
        this.activity = activity;
        this.fragment=fragment;
        userId = UserManager.getInsatance(context).getId();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * The row count is the list size. Entries added to the list are laid out when
     * notifyDataSetChanged runs, as it does at the end of reLoadListView.
     */
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    /**
     * The id is the position itself and is not tied to circleid, so a row's id changes whenever an
     * entry is inserted or removed ahead of it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Chooses the layout from circletype and the image list size. For example, circletype 1 with
     * three images gives TYPE1 (grid), with one image TYPE3 (single picture), and with zero images
     * it passes both inner checks and reaches the final TYPE0. Circletype 2 gives TYPE2, and
     * circletype 0 or any other value gives TYPE0. The image list is read first for every entry,
     * whatever its circletype.
     */
    @Override
    public int getItemViewType(int position) {
        List<CircleBean.DataBean.ImagepathBean> list_imag = list.get(position).getImagepath();
        if (list.get(position).getCircletype() == 0) {

            return TYPE0;

        } else if (list.get(position).getCircletype() == 1) {

            if (list_imag.size() == 1) {
                return TYPE3;
            } else if (list_imag.size() > 1) {
                return TYPE1;
            }

        } else if (list.get(position).getCircletype() == 2) {
            return TYPE2;
        }
        // Reached for circletype 1 with an empty image list and for any circletype other than 0, 1
        // and 2. Those entries get the text-only layout.
        return TYPE0;
    }

    /**
     * Must equal the number of distinct values getItemViewType can return, TYPE0 to TYPE3, so that
     * ListView keeps a separate pool of recycled rows for each layout.
     */
    @Override
    public int getViewTypeCount() {
        return 4;
    }

    /**
     * Binds one row. ListView only passes back a convertView of the same view type as the
     * position, so each case can cast the stored tag to its own holder class without a check. Rows
     * are recycled, so any view that a case leaves untouched keeps whatever the previous entry
     * shown in that row set on it.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Computed again from the same entry, so the layout chosen here matches the type ListView
        // used to pick convertView.
        final int type = getItemViewType(position);
        switch (type) {
            //纯文字
            case TYPE0: {
                final ViewHolder0 holder0;
                if (convertView == null) {
                    // Inflated against the parent but not attached to it, so the ListView's layout
                    // params apply and the ListView adds the row itself.
                    convertView = inflater.inflate(R.layout.circle_list0, parent, false);
                    holder0 = new ViewHolder0(convertView);
                    // The holder is stored on the view's tag, so a later bind of this recycled row
                    // skips all the findViewById lookups.
                    convertView.setTag(holder0);
                } else {
                    holder0 = (ViewHolder0) convertView.getTag();
                }
                // Appending "" turns each value into text, so a null name, interval or content is
                // shown as the word null.
                holder0.circle_name.setText(list.get(position).getName() + "");
                holder0.circle_time.setText(list.get(position).getInterval() + "");
                holder0.circle_content.setText(list.get(position).getContent() + "");
                //自己发的显示删除更多，其他的显示关注收藏
                if (userId == list.get(position).getUserid()) {

                    // For the current user's own post, circlr_other is hidden and tv_circle_my is
                    // shown. line_foot_more then opens popup1 with this circleid.
                    holder0.circlr_other.setVisibility(View.GONE);
                    holder0.tv_circle_my.setVisibility(View.VISIBLE);
                    holder0.line_foot_more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            fragment.popup1(list.get(position).getCircleid());
                        }
                    });
                    //不是自己发的，显示关注，收藏
                } else {
                    // isfollow decides which of the three follow views is shown: 0 shows
                    // circle_yiguanzhu, 1 shows circle_guanzhu and 2 shows circle_huxiang. Any
                    // other value leaves all three as the recycled row had them.
                    switch (list.get(position).getIsfollow()) {
                        case 0:
                            holder0.circle_guanzhu.setVisibility(View.GONE);
                            holder0.circle_yiguanzhu.setVisibility(View.VISIBLE);
                            holder0.circle_huxiang.setVisibility(View.GONE);
                            break;
                        case 1:
                            holder0.circle_guanzhu.setVisibility(View.VISIBLE);
                            holder0.circle_yiguanzhu.setVisibility(View.GONE);
                            holder0.circle_huxiang.setVisibility(View.GONE);
                            break;
                        case 2:
                            holder0.circle_guanzhu.setVisibility(View.GONE);
                            holder0.circle_yiguanzhu.setVisibility(View.GONE);
                            holder0.circle_huxiang.setVisibility(View.VISIBLE);
                            break;
                    }
                    final ViewHolder0 holder=holder0;
                    // Each follow view sends guanzhu a fixed code: circle_guanzhu sends 1,
                    // circle_yiguanzhu 0 and circle_huxiang 2. On success, guanzhu shows only
                    // circle_yiguanzhu after code 1 and only circle_guanzhu after 0 or 2, so the
                    // tapped view is replaced by the other one.
                    holder0.circle_guanzhu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            guanzhu(list.get(position).getUserid(), 1,holder.circle_guanzhu,holder.circle_yiguanzhu,holder.circle_huxiang);
                        }
                    });
                    holder0.circle_yiguanzhu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            guanzhu(list.get(position).getUserid(), 0,holder.circle_guanzhu,holder.circle_yiguanzhu,holder.circle_huxiang);
                        }
                    });
                    holder0.circle_huxiang.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            guanzhu(list.get(position).getUserid(), 2,holder.circle_guanzhu,holder.circle_yiguanzhu,holder.circle_huxiang);
                        }
                    });
                    holder0.circlr_other.setVisibility(View.VISIBLE);


                    // iscollect 0 shows a ticked circle_shoucang box and 1 a cleared one. Other
                    // values leave the box as the recycled row had it.
                    switch (list.get(position).getIscollect()) {
                        case 0:
                            holder0.circle_shoucang.setVisibility(View.VISIBLE);
                            holder0.circle_shoucang.setChecked(true);
                            break;
                        case 1:
                            holder0.circle_shoucang.setVisibility(View.VISIBLE);
                            holder0.circle_shoucang.setChecked(false);
                            break;
                    }


                    // A CheckBox toggles itself before its click listener runs, so isChecked()
                    // here already holds the state after the tap: a newly ticked box sends
                    // shoucang and a newly cleared one sends delCollect. On onFailure, or on a
                    // parsed reply that does not report success, each request puts the box back.
                    holder0.circle_shoucang.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (holder.circle_shoucang.isChecked()) {
                                shoucang(""+list.get(position).getCircleid(),holder.circle_shoucang);
                            } else {
                                delCollect(""+list.get(position).getCircleid(),holder.circle_shoucang);
                            }
                        }
                    });

                    // tv_circle_my is hidden here so that the own-post marker from a recycled row
                    // does not show on another user's post. line_foot_more opens popup2 instead of
                    // popup1.
                    holder0.circlr_other.setVisibility(View.VISIBLE);
                    holder0.tv_circle_my.setVisibility(View.GONE);
                    holder0.line_foot_more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            fragment.popup2(list.get(position).getCircleid());
                        }
                    });


                }
                // ispraise 0 shows the zan drawable and 1 the dianzan drawable. zan() sets the
                // same dianzan drawable after a successful reply, so the row looks the same before
                // and after a rebind.
                switch (list.get(position).getIspraise()) {
                    case 0:
                        holder0.iamg_circle_zan.setImageResource(R.drawable.zan);
                        break;
                    case 1:
                        holder0.iamg_circle_zan.setImageResource(R.drawable.dianzan);
                        break;
                }
                final ViewHolder0 holder=holder0;
                // Sends zan only while the entry's ispraise, read at the moment of the tap, is
                // still 0. Once zan's callback sets it to 1, later taps do nothing. position is
                // passed so that the callback updates this same entry.
                holder0.line_foot_zan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (list.get(position).getIspraise() == 0) {
                            zan(list.get(position).getCircleid(), holder.iamg_circle_zan, holder.tv_circle_zan,position);
                        }
                    }
                });


                // Opens PopupActivity for this post. cid and parentid are both put as strings,
                // with parentid always "0", so the reader must fetch them as strings.
                holder0.line_foot_comment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, PopupActivity.class);
                        intent.putExtra("cid", "" + list.get(position).getCircleid());
                        intent.putExtra("parentid", "0");
                        context.startActivity(intent);
                    }
                });

                // The self check compares the poster with UserManager's id at tap time, not with
                // the cached userId, and shows a toast instead of opening a chat. A poster without
                // an easemobid gets no chat and no message. ChatActivity receives the numeric user
                // id under "userid" and the easemobid under "userId", keys that differ only in
                // case, plus "chatType" set to 1 and "chattype" set to MYFRIEND_CHAT.
                holder0.line_foot_siliao.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (list.get(position).getUserid() == UserManager.getInsatance(context).getId()) {
                            ToastUtils.toastS(context, "您不能与自己聊天");
                        } else {
                            if (list.get(position).getEasemobid() != null) {
                                Intent intent = new Intent(context,
                                        ChatActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putInt("chatType", 1);
                                // a chat with a member: its right button shows the member's details
                                bundle.putInt("chattype", ChatType.MYFRIEND_CHAT);
                                bundle.putInt("userid", list.get(position).getUserid());
                                bundle.putString("userId", list.get(position).getEasemobid());
                                bundle.putString("name", list.get(position).getName());
                                intent.putExtras(bundle);
                                context.startActivity(intent);
                            }
                        }
                    }
                });
                //跳到用户界面
                holder0.line_user.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, UserMain.class);
                        intent.putExtra("toid",list.get(position).getUserid());
                        if (list.get(position).getUserid() != UserManager.getInsatance(context).getId()) {
                            intent.putExtra("fromid", list.get(position).getUserid());
                        }
                        intent.putExtra("easeid", list.get(position).getEasemobid());

                        context.startActivity(intent);
                    }
                });
                // A usertype above 0 shows the level badge, and 0 or below hides it. Setting it in
                // both branches also clears a badge left by a recycled row.
                if (list.get(position).getUsertype() > 0) {
                    holder0.image_circle_level.setVisibility(View.VISIBLE);
                } else {
                    holder0.image_circle_level.setVisibility(View.GONE);
                }
                holder0.tv_circle_zan.setText(list.get(position).getPraisecount() + "");
                holder0.tvcircle_comment.setText(list.get(position).getCommentcount() + "");
                // Glide loads headimgpath into circle_head off the main thread. A new load into
                // the same view replaces the earlier request, so a recycled row does not end up
                // showing the previous poster's avatar.
                Glide.with(context).load(list.get(position).getHeadimgpath()).into(holder0.circle_head);
                break;
            }
            //多图混排
            case TYPE1: {
                final ViewHolder1 holder1;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.circle_list1, parent, false);
                    holder1 = new ViewHolder1(convertView);
                    convertView.setTag(holder1);
                } else {
                    holder1 = (ViewHolder1) convertView.getTag();
                }
                holder1.circle_name.setText(list.get(position).getName() + "");
                holder1.circle_time.setText(list.get(position).getInterval() + "");
                holder1.circle_content.setText(list.get(position).getContent() + "");
                // Sets circle_guanzhu and circle_yiguanzhu from isfollow before the ownership
                // check. For another user's post the switch below sets all three follow views
                // again, so this setting stands only for the current user's own posts.
                if (list.get(position).getIsfollow() == 0) {
                    holder1.circle_guanzhu.setVisibility(View.VISIBLE);
                    holder1.circle_yiguanzhu.setVisibility(View.GONE);
                } else {
                    holder1.circle_guanzhu.setVisibility(View.GONE);
                    holder1.circle_yiguanzhu.setVisibility(View.VISIBLE);
                }
                //自己发的显示删除更多，其他的显示关注收藏
                if (userId == list.get(position).getUserid()) {

                    holder1.circlr_other.setVisibility(View.GONE);
                    holder1.tv_circle_my.setVisibility(View.VISIBLE);
                    holder1.line_foot_more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            fragment.popup1(list.get(position).getCircleid());
                        }
                    });
                    //不是自己发的，显示关注，收藏
                } else {
                    // Same isfollow mapping as the text-only row: 0 shows circle_yiguanzhu, 1
                    // circle_guanzhu and 2 circle_huxiang.
                    switch (list.get(position).getIsfollow()) {
                        case 0:
                            holder1.circle_guanzhu.setVisibility(View.GONE);
                            holder1.circle_yiguanzhu.setVisibility(View.VISIBLE);
                            holder1.circle_huxiang.setVisibility(View.GONE);
                            break;
                        case 1:
                            holder1.circle_guanzhu.setVisibility(View.VISIBLE);
                            holder1.circle_yiguanzhu.setVisibility(View.GONE);
                            holder1.circle_huxiang.setVisibility(View.GONE);
                            break;
                        case 2:
                            holder1.circle_guanzhu.setVisibility(View.GONE);
                            holder1.circle_yiguanzhu.setVisibility(View.GONE);
                            holder1.circle_huxiang.setVisibility(View.VISIBLE);
                            break;
                    }
                    // Unlike the other layouts, all three follow views here pass the entry's
                    // current isfollow, read at the moment of the tap, instead of a fixed code.
                    // Because isfollow also decides which view is visible, the visible view sends
                    // the same code as its fixed-code counterpart in the text-only row. For
                    // example, with isfollow 1, circle_guanzhu is shown and sends 1, and guanzhu
                    // answers by showing circle_yiguanzhu.
                    final ViewHolder1 holder = holder1;
                    //互相关注
                    holder1.circle_huxiang.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            guanzhu(list.get(position).getUserid(), list.get(position).getIsfollow(),holder.circle_guanzhu,holder.circle_yiguanzhu,holder.circle_huxiang);
                        }
                    });
                    holder1.circle_guanzhu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            guanzhu(list.get(position).getUserid(), list.get(position).getIsfollow(),holder.circle_guanzhu,holder.circle_yiguanzhu,holder.circle_huxiang);
                        }
                    });
                    holder1.circle_yiguanzhu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            guanzhu(list.get(position).getUserid(), list.get(position).getIsfollow(),holder.circle_guanzhu,holder.circle_yiguanzhu,holder.circle_huxiang);
                        }
                    });
                    holder1.circlr_other.setVisibility(View.VISIBLE);
                    // Same iscollect mapping as the text-only row: 0 shows a ticked box and 1 a
                    // cleared one.
                    switch (list.get(position).getIscollect()) {
                        case 0:
                            holder1.circle_shoucang.setVisibility(View.VISIBLE);
                            holder1.circle_shoucang.setChecked(true);
                            break;
                        case 1:
                            holder1.circle_shoucang.setVisibility(View.VISIBLE);
                            holder1.circle_shoucang.setChecked(false);
                            break;
                    }
                    // As in the text-only row, isChecked() already holds the state after the tap,
                    // and the circleid goes out as a string.
                    holder1.circle_shoucang.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(holder.circle_shoucang.isChecked()){
                                shoucang(list.get(position).getCircleid()+"",holder.circle_shoucang);
                            }else{
                                delCollect(list.get(position).getCircleid()+"",holder.circle_shoucang);
                            }
                        }
                    });
                    holder1.tv_circle_my.setVisibility(View.GONE);
                    holder1.line_foot_more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            fragment.popup2(list.get(position).getCircleid());
                        }
                    });

                }
                //头部点击进入详情
                holder1.head.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the grid layout opens CircleDetail from its head area. It passes
                        // cid as a string and the easemobid as moid.
                        Intent intent = new Intent(context, CircleDetail.class);
                        // Collects each praiser's headimgurl as a string for CircleDetail, in
                        // praise-list order. A null URL becomes the text null, and an empty praise
                        // list sends an empty list.
                        ArrayList<String> list_string = new ArrayList<String>();
                        for (int i = 0; i < list.get(position).getPraiselist().size(); i++) {
                            list_string.add(list.get(position).getPraiselist().get(i).getHeadimgurl() + "");
                        }
                        intent.putStringArrayListExtra("list", list_string);
                        intent.putExtra("cid",list.get(position).getCircleid()+"");
                        intent.putExtra("moid",list.get(position).getEasemobid());
                        context.startActivity(intent);
                    }
                });
                switch (list.get(position).getIspraise()) {
                    case 0:
                        holder1.iamg_circle_zan.setImageResource(R.drawable.zan);
                        break;
                    case 1:
                        holder1.iamg_circle_zan.setImageResource(R.drawable.dianzan);
                        break;
                }
                // Same comment screen and extras as the text-only row.
                holder1.line_foot_comment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, PopupActivity.class);
                        intent.putExtra("cid", "" + list.get(position).getCircleid());
                        intent.putExtra("parentid", "0");
                        context.startActivity(intent);
                    }
                });
                // Same chat rules as the text-only row: the self check uses the id at tap time,
                // and nothing happens when easemobid is null.
                holder1.line_foot_siliao.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (list.get(position).getUserid() == UserManager.getInsatance(context).getId()) {
                            ToastUtils.toastS(context, "您不能与自己聊天");
                        } else {
                            if (list.get(position).getEasemobid() != null) {
                                Intent intent = new Intent(context,
                                        ChatActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putInt("chatType", 1);
                                // a chat with a member: its right button shows the member's details
                                bundle.putInt("chattype", ChatType.MYFRIEND_CHAT);
                                bundle.putInt("userid", list.get(position).getUserid());
                                bundle.putString("userId", list.get(position).getEasemobid());
                                bundle.putString("name", list.get(position).getName());
                                intent.putExtras(bundle);
                                context.startActivity(intent);
                            }
                        }
                    }
                });
                final ViewHolder1 holder = holder1;
                // Same rule as the text-only row: zan is sent only while ispraise is still 0 at
                // the moment of the tap.
                holder1.line_foot_zan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (list.get(position).getIspraise() == 0) {
                            zan(list.get(position).getCircleid(), holder.iamg_circle_zan, holder.tv_circle_zan,position);
                        }
                    }
                });
                //跳到用户界面
                holder1.line_user.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, UserMain.class);
                        intent.putExtra("toid",list.get(position).getUserid());
                        if (list.get(position).getUserid() != UserManager.getInsatance(context).getId()) {
                            intent.putExtra("fromid", list.get(position).getUserid());
                        }
                        intent.putExtra("easeid", list.get(position).getEasemobid());

                        context.startActivity(intent);
                    }
                });
                if (list.get(position).getUsertype() > 0) {
                    holder1.image_circle_level.setVisibility(View.VISIBLE);
                } else {
                    holder1.image_circle_level.setVisibility(View.GONE);
                }
                holder1.tv_circle_zan.setText(list.get(position).getPraisecount() + "");
                holder1.tvcircle_comment.setText(list.get(position).getCommentcount() + "");
                Glide.with(context).load(list.get(position).getHeadimgpath()).into(holder1.circle_head);
                // Logs the image count and then the image list on every bind of a grid row.
                LogUtils.i("======>>>>>>", list.get(position).getImagepath().size() + "");
                LogUtils.i("======>>>>>>", list.get(position).getImagepath().toString());
                // A new GridCircleadapter is built on every bind, so a recycled grid always shows
                // the current entry's images. The entry's own image list is handed over without
                // being copied here.
                GridCircleadapter adapter = new GridCircleadapter(context, list.get(position).getImagepath());
                holder1.gridView_circle.setAdapter(adapter);
                break;
            }
            //视频
            case TYPE2: {

                final ViewHolder2 holder2;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.ciecle_list2, parent, false);
                    holder2 = new ViewHolder2(convertView);
                    convertView.setTag(holder2);
                } else {
                    holder2 = (ViewHolder2) convertView.getTag();
                }
                // Unlike the other cases, this one reads the entry once into bean2. Listeners that
                // use bean2 act on the entry object bound here, while those that read
                // list.get(position) act on whatever entry sits at that position when tapped.
                final CircleBean.DataBean bean2 = list.get(position);
                holder2.circle_name.setText(bean2.getName() + "");
                holder2.circle_time.setText(bean2.getInterval() + "");
                holder2.circle_content.setText(bean2.getContent() + "");
                // Overridden by the switch below for another user's post, so this setting stands
                // only for the current user's own posts.
                if (bean2.getIsfollow() == 0) {
                    holder2.circle_guanzhu.setVisibility(View.VISIBLE);
                    holder2.circle_yiguanzhu.setVisibility(View.GONE);
                } else {
                    holder2.circle_guanzhu.setVisibility(View.GONE);
                    holder2.circle_yiguanzhu.setVisibility(View.VISIBLE);
                }
                //自己发的显示删除更多，其他的显示关注收藏
                if (userId == bean2.getUserid()) {
                    holder2.circlr_other.setVisibility(View.GONE);
                    holder2.tv_circle_my.setVisibility(View.VISIBLE);
                    holder2.line_foot_more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            fragment.popup1(list.get(position).getCircleid());
                        }
                    });
                    //不是自己发的，显示关注，收藏
                } else {
                    switch (list.get(position).getIsfollow()) {
                        case 0:
                            holder2.circle_guanzhu.setVisibility(View.GONE);
                            holder2.circle_yiguanzhu.setVisibility(View.VISIBLE);
                            holder2.circle_huxiang.setVisibility(View.GONE);
                            break;
                        case 1:
                            holder2.circle_guanzhu.setVisibility(View.VISIBLE);
                            holder2.circle_yiguanzhu.setVisibility(View.GONE);
                            holder2.circle_huxiang.setVisibility(View.GONE);
                            break;
                        case 2:
                            holder2.circle_guanzhu.setVisibility(View.GONE);
                            holder2.circle_yiguanzhu.setVisibility(View.GONE);
                            holder2.circle_huxiang.setVisibility(View.VISIBLE);
                            break;
                    }
                    final ViewHolder2 holder=holder2;
                    // Fixed codes as in the text-only row: 1 from circle_guanzhu, 0 from
                    // circle_yiguanzhu and 2 from circle_huxiang. The user id comes from bean2 for
                    // the first two and from the list for the third.
                    holder2.circle_guanzhu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            guanzhu(bean2.getUserid(), 1,holder.circle_guanzhu,holder.circle_yiguanzhu,holder.circle_huxiang);
                        }
                    });
                    holder2.circle_yiguanzhu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            guanzhu(bean2.getUserid(), 0,holder.circle_guanzhu,holder.circle_yiguanzhu,holder.circle_huxiang);
                        }
                    });
                    holder2.circle_huxiang.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            guanzhu(list.get(position).getUserid(), 2,holder.circle_guanzhu,holder.circle_yiguanzhu,holder.circle_huxiang);
                        }
                    });
                    holder2.circlr_other.setVisibility(View.VISIBLE);
                    switch (list.get(position).getIscollect()) {
                        case 0:
                            holder2.circle_shoucang.setVisibility(View.VISIBLE);
                            holder2.circle_shoucang.setChecked(true);
                            break;
                        case 1:
                            holder2.circle_shoucang.setVisibility(View.VISIBLE);
                            holder2.circle_shoucang.setChecked(false);
                            break;
                    }
                    // Uses the circleid bound in bean2. As elsewhere, isChecked() already holds
                    // the state after the tap.
                    holder2.circle_shoucang.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(holder.circle_shoucang.isChecked()){
                                shoucang(bean2.getCircleid()+"",holder.circle_shoucang);
                            }else{
                                delCollect(bean2.getCircleid()+"",holder.circle_shoucang);
                            }
                        }
                    });
                    holder2.tv_circle_my.setVisibility(View.GONE);
                    holder2.line_foot_more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            fragment.popup2(list.get(position).getCircleid());
                        }
                    });

                }
                switch (bean2.getIspraise()) {
                    case 0:
                        holder2.iamg_circle_zan.setImageResource(R.drawable.zan);
                        break;
                    case 1:
                        holder2.iamg_circle_zan.setImageResource(R.drawable.dianzan);
                        break;
                }
                final ViewHolder2 holder=holder2;
                holder2.line_foot_zan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (list.get(position).getIspraise() == 0) {
                            zan(list.get(position).getCircleid(), holder.iamg_circle_zan, holder.tv_circle_zan,position);
                        }
                    }
                });

                holder2.line_foot_comment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(context, PopupActivity.class);
                        intent.putExtra("cid", "" + list.get(position).getCircleid());
                        intent.putExtra("parentid", "0");
                        context.startActivity(intent);
                    }
                });

                // The self check and the easemobid check use bean2, while the chat extras are read
                // from the list at the same position.
                holder2.line_foot_siliao.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (bean2.getUserid() == UserManager.getInsatance(context).getId()) {
                            ToastUtils.toastS(context, "您不能与自己聊天");
                        } else {
                            if (bean2.getEasemobid() != null) {
                                Intent intent = new Intent(context,
                                        ChatActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putInt("chatType", 1);
                                // a chat with a member: its right button shows the member's details
                                bundle.putInt("chattype", ChatType.MYFRIEND_CHAT);
                                bundle.putInt("userid", list.get(position).getUserid());
                                bundle.putString("userId", list.get(position).getEasemobid());
                                bundle.putString("name", list.get(position).getName());
                                intent.putExtras(bundle);
                                context.startActivity(intent);
                            }
                        }
                    }
                });

                holder2.line_user.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, UserMain.class);
                        intent.putExtra("toid",list.get(position).getUserid());
                        if (list.get(position).getUserid() != UserManager.getInsatance(context).getId()) {
                            intent.putExtra("fromid", list.get(position).getUserid());
                        }
                        intent.putExtra("easeid", list.get(position).getEasemobid());

                        context.startActivity(intent);
                    }
                });


                if (list.get(position).getUsertype() > 0) {
                    holder2.image_circle_level.setVisibility(View.VISIBLE);
                } else {
                    holder2.image_circle_level.setVisibility(View.GONE);
                }
                // Hands the video path to the player, with the other two arguments null. Rebinding
                // a recycled row calls setUp again with the new entry's path.
                holder2.player_circle.setUp(bean2.getVideopath(), null, null);
                holder2.tv_circle_zan.setText(bean2.getPraisecount() + "");
                holder2.tvcircle_comment.setText(bean2.getCommentcount() + "");
                Glide.with(context).load(bean2.getHeadimgpath()).into(holder2.circle_head);
                break;
            }
            //图文混排
            case TYPE3: {
                final ViewHolder3 holder3;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.circle_list3, parent, false);
                    holder3 = new ViewHolder3(convertView);
                    convertView.setTag(holder3);
                } else {
                    holder3 = (ViewHolder3) convertView.getTag();
                }
                holder3.circle_name.setText(list.get(position).getName() + "");
                holder3.circle_time.setText(list.get(position).getInterval() + "");
                holder3.circle_content.setText(list.get(position).getContent() + "");
                // Overridden by the switch below for another user's post, so this setting stands
                // only for the current user's own posts.
                if (list.get(position).getIsfollow() == 0) {
                    holder3.circle_guanzhu.setVisibility(View.VISIBLE);
                    holder3.circle_yiguanzhu.setVisibility(View.GONE);
                } else {
                    holder3.circle_guanzhu.setVisibility(View.GONE);
                    holder3.circle_yiguanzhu.setVisibility(View.VISIBLE);
                }

                //自己发的显示删除更多，其他的显示关注收藏
                if (userId == list.get(position).getUserid()) {
                    holder3.circlr_other.setVisibility(View.GONE);
                    holder3.tv_circle_my.setVisibility(View.VISIBLE);
                    holder3.line_foot_more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            fragment.popup1(list.get(position).getCircleid());
                        }
                    });
                    //不是自己发的，显示关注，收藏
                } else {
                    switch (list.get(position).getIsfollow()) {
                        case 0:
                            holder3.circle_guanzhu.setVisibility(View.GONE);
                            holder3.circle_yiguanzhu.setVisibility(View.VISIBLE);
                            holder3.circle_huxiang.setVisibility(View.GONE);
                            break;
                        case 1:
                            holder3.circle_guanzhu.setVisibility(View.VISIBLE);
                            holder3.circle_yiguanzhu.setVisibility(View.GONE);
                            holder3.circle_huxiang.setVisibility(View.GONE);
                            break;
                        case 2:
                            holder3.circle_guanzhu.setVisibility(View.GONE);
                            holder3.circle_yiguanzhu.setVisibility(View.GONE);
                            holder3.circle_huxiang.setVisibility(View.VISIBLE);
                            break;
                    }
                    final ViewHolder3 holder=holder3;
                    // Fixed codes as in the text-only row: 1 from circle_guanzhu, 0 from
                    // circle_yiguanzhu and 2 from circle_huxiang, each sent with the poster's user
                    // id.
                    holder3.circle_guanzhu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            guanzhu(list.get(position).getUserid(), 1,holder.circle_guanzhu,holder.circle_yiguanzhu,holder.circle_huxiang);
                        }
                    });
                    holder3.circle_yiguanzhu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            guanzhu(list.get(position).getUserid(), 0,holder.circle_guanzhu,holder.circle_yiguanzhu,holder.circle_huxiang);
                        }
                    });
                    holder3.circle_huxiang.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            guanzhu(list.get(position).getUserid(), 2,holder.circle_guanzhu,holder.circle_yiguanzhu,holder.circle_huxiang);
                        }
                    });
                    holder3.circlr_other.setVisibility(View.VISIBLE);
                    switch (list.get(position).getIscollect()) {
                        case 0:
                            holder3.circle_shoucang.setVisibility(View.VISIBLE);
                            holder3.circle_shoucang.setChecked(true);
                            break;
                        case 1:
                            holder3.circle_shoucang.setVisibility(View.VISIBLE);
                            holder3.circle_shoucang.setChecked(false);
                            break;
                    }
                    // As elsewhere, isChecked() already holds the state after the tap: a ticked
                    // box adds the collection and a cleared one removes it.
                    holder3.circle_shoucang.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(holder.circle_shoucang.isChecked()){
                                shoucang(list.get(position).getCircleid()+"",holder.circle_shoucang);
                            }else{
                                delCollect(list.get(position).getCircleid()+"",holder.circle_shoucang);
                            }
                        }
                    });
                    holder3.tv_circle_my.setVisibility(View.GONE);
                    holder3.line_foot_more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            fragment.popup2(list.get(position).getCircleid());
                        }
                    });

                }
                switch (list.get(position).getIspraise()) {
                    case 0:
                        holder3.iamg_circle_zan.setImageResource(R.drawable.zan);
                        break;
                    case 1:
                        holder3.iamg_circle_zan.setImageResource(R.drawable.dianzan);
                        break;
                }
                holder3.line_foot_comment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, PopupActivity.class);
                        intent.putExtra("cid", "" + list.get(position).getCircleid());
                        intent.putExtra("parentid", "0");
                        context.startActivity(intent);
                    }
                });
                holder3.line_foot_siliao.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (list.get(position).getUserid() == UserManager.getInsatance(context).getId()) {
                            ToastUtils.toastS(context, "您不能与自己聊天");
                        } else {
                            if (list.get(position).getEasemobid() != null) {
                                Intent intent = new Intent(context,
                                        ChatActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putInt("chatType", 1);
                                // a chat with a member: its right button shows the member's details
                                bundle.putInt("chattype", ChatType.MYFRIEND_CHAT);
                                bundle.putInt("userid", list.get(position).getUserid());
                                bundle.putString("userId", list.get(position).getEasemobid());
                                bundle.putString("name", list.get(position).getName());
                                intent.putExtras(bundle);
                                context.startActivity(intent);
                            }
                        }
                    }
                });
                // Same rule as the other layouts: zan is sent only while ispraise is 0, and
                // position lets the callback update the same entry.
                final ViewHolder3 holder=holder3;
                holder3.line_foot_zan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (list.get(position).getIspraise() == 0) {
                            zan(list.get(position).getCircleid(), holder.iamg_circle_zan, holder.tv_circle_zan,position);
                        }
                    }
                });

                holder3.line_user.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, UserMain.class);
                        intent.putExtra("toid", list.get(position).getUserid());
                        if (list.get(position).getUserid() != UserManager.getInsatance(context).getId()) {
                            intent.putExtra("fromid", list.get(position).getUserid());
                        }
                        intent.putExtra("easeid", list.get(position).getEasemobid());
                        context.startActivity(intent);
                    }
                });
                if (list.get(position).getUsertype() > 0) {
                    holder3.image_circle_level.setVisibility(View.VISIBLE);
                } else {
                    holder3.image_circle_level.setVisibility(View.GONE);
                }
                holder3.tv_circle_zan.setText(list.get(position).getPraisecount() + "");
                holder3.tvcircle_comment.setText(list.get(position).getCommentcount() + "");
                Glide.with(context).load(list.get(position).getHeadimgpath()).into(holder3.circle_head);
                // getItemViewType returns TYPE3 only when the image list has exactly one element,
                // so get(0) exists here. That image loads into iamge_circle_one.
                Glide.with(context).load(list.get(position).getImagepath().get(0).getImgpath()).into(holder3.iamge_circle_one);
                holder3.iamge_circle_one.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Opens BigPic with the same image URL under the extra named url, read
                        // from the list at the moment of the tap.
                        Intent intent = new Intent(context, BigPic.class);
                        intent.putExtra("url", list.get(position).getImagepath().get(0).getImgpath());
                        context.startActivity(intent);
                    }
                });
                break;
            }
        }
        // Each case stores its holder on convertView before returning it. getItemViewType returns
        // only TYPE0 to TYPE3, so one of the four cases always runs.
        return convertView;
    }

    /**
     * isClear true replaces the shown entries and false appends to them: for example, 10 entries
     * plus a page of 10 give 20 rows. list is the caller's object, so the caller's list changes as
     * well. notifyDataSetChanged then makes the ListView rebind its visible rows.
     */
    public void reLoadListView(List<CircleBean.DataBean> _list, boolean isClear) {
        if (isClear) {
            list.clear();
        }
        list.addAll(_list);
        notifyDataSetChanged();
    }

    /**
     * Holds the text-only row's views. The four holders look up the same child ids and differ only
     * in their head and foot container ids, so each child lookup is scoped to its container rather
     * than the whole row.
     */
    class ViewHolder0 {
        LinearLayout head, foot;
        ImageView circle_head, image_circle_level;
        TextView circle_huxiang;
        CheckBox circle_shoucang;
        ImageView circle_guanzhu, circle_yiguanzhu;
        TextView circle_name, circle_time, circle_content, tv_circle_my;
        LinearLayout circlr_other, line_user;
        ImageView iamg_circle_zan;
        TextView tv_circle_zan, tvcircle_comment;
        LinearLayout line_foot_zan, line_foot_siliao, line_foot_comment, line_foot_more;

        public ViewHolder0(View view) {
            head = (LinearLayout) view.findViewById(R.id.circle_list_head0);
            foot = (LinearLayout) view.findViewById(R.id.circle_list_foot0);
            circle_head = (ImageView) head.findViewById(R.id.circle_head);
            image_circle_level = (ImageView) head.findViewById(R.id.image_circle_level);
            circle_huxiang = (TextView) head.findViewById(R.id.circle_huxiang);
            circle_shoucang = (CheckBox) head.findViewById(R.id.circle_shoucang);
            circle_guanzhu = (ImageView) head.findViewById(R.id.circle_guanzhu);
            circle_yiguanzhu = (ImageView) head.findViewById(R.id.circle_yiguanzhu);
            circle_name = (TextView) head.findViewById(R.id.circle_name);
            circle_time = (TextView) head.findViewById(R.id.circle_time);
            circle_content = (TextView) head.findViewById(R.id.circle_content);
            tv_circle_my = (TextView) head.findViewById(R.id.tv_circle_my);
            circlr_other = (LinearLayout) head.findViewById(R.id.circlr_other);
            line_user = (LinearLayout) head.findViewById(R.id.line_user);
            iamg_circle_zan = (ImageView) foot.findViewById(R.id.iamg_circle_zan);
            tv_circle_zan = (TextView) foot.findViewById(R.id.tv_circle_zan);
            tvcircle_comment = (TextView) foot.findViewById(R.id.tvcircle_comment);
            line_foot_zan = (LinearLayout) foot.findViewById(R.id.line_foot_zan);
            line_foot_siliao = (LinearLayout) foot.findViewById(R.id.line_foot_siliao);
            line_foot_comment = (LinearLayout) foot.findViewById(R.id.line_foot_comment);
            line_foot_more = (LinearLayout) foot.findViewById(R.id.line_foot_more);
        }
    }

    /**
     * Holds the same views as ViewHolder0 plus gridView_circle, which is looked up from the whole
     * row rather than from the head or foot container.
     */
    class ViewHolder1 {
        LinearLayout head, foot;
        ImageView circle_head, image_circle_level;
        CheckBox circle_shoucang;
        ImageView circle_guanzhu, circle_yiguanzhu;
        TextView circle_huxiang;
        TextView circle_name, circle_time, circle_content, tv_circle_my;
        LinearLayout circlr_other, line_user;
        ImageView iamg_circle_zan;
        TextView tv_circle_zan, tvcircle_comment;
        LinearLayout line_foot_zan, line_foot_siliao, line_foot_comment, line_foot_more;
        MyGridView gridView_circle;

        public ViewHolder1(View view) {
            head = (LinearLayout) view.findViewById(R.id.circle_list_head1);
            foot = (LinearLayout) view.findViewById(R.id.circle_list_foot1);
            circle_head = (ImageView) head.findViewById(R.id.circle_head);
            image_circle_level = (ImageView) head.findViewById(R.id.image_circle_level);
            circle_shoucang = (CheckBox) head.findViewById(R.id.circle_shoucang);
            circle_guanzhu = (ImageView) head.findViewById(R.id.circle_guanzhu);
            circle_huxiang = (TextView) head.findViewById(R.id.circle_huxiang);
            circle_yiguanzhu = (ImageView) head.findViewById(R.id.circle_yiguanzhu);
            circle_name = (TextView) head.findViewById(R.id.circle_name);
            circle_time = (TextView) head.findViewById(R.id.circle_time);
            circle_content = (TextView) head.findViewById(R.id.circle_content);
            tv_circle_my = (TextView) head.findViewById(R.id.tv_circle_my);
            circlr_other = (LinearLayout) head.findViewById(R.id.circlr_other);
            line_user = (LinearLayout) head.findViewById(R.id.line_user);
            iamg_circle_zan = (ImageView) foot.findViewById(R.id.iamg_circle_zan);
            tv_circle_zan = (TextView) foot.findViewById(R.id.tv_circle_zan);
            tvcircle_comment = (TextView) foot.findViewById(R.id.tvcircle_comment);
            line_foot_zan = (LinearLayout) foot.findViewById(R.id.line_foot_zan);
            line_foot_siliao = (LinearLayout) foot.findViewById(R.id.line_foot_siliao);
            line_foot_comment = (LinearLayout) foot.findViewById(R.id.line_foot_comment);
            line_foot_more = (LinearLayout) foot.findViewById(R.id.line_foot_more);
            gridView_circle = (MyGridView) view.findViewById(R.id.gridView_circle);
        }
    }

    /**
     * Holds the same views as ViewHolder0 plus player_circle, which is looked up from the whole
     * row.
     */
    class ViewHolder2 {
        LinearLayout head, foot;
        JCVideoPlayer player_circle;
        ImageView circle_head, image_circle_level;
        CheckBox circle_shoucang;
        ImageView circle_guanzhu, circle_yiguanzhu;
        TextView circle_huxiang;
        TextView circle_name, circle_time, circle_content, tv_circle_my;
        LinearLayout circlr_other, line_user;
        ImageView iamg_circle_zan;
        TextView tv_circle_zan, tvcircle_comment;
        LinearLayout line_foot_zan, line_foot_siliao, line_foot_comment, line_foot_more;

        public ViewHolder2(View view) {
            head = (LinearLayout) view.findViewById(R.id.circle_list_head2);
            foot = (LinearLayout) view.findViewById(R.id.circle_list_foot2);
            player_circle = (JCVideoPlayer) view.findViewById(R.id.player_circle);
            circle_head = (ImageView) head.findViewById(R.id.circle_head);
            image_circle_level = (ImageView) head.findViewById(R.id.image_circle_level);
            circle_shoucang = (CheckBox) head.findViewById(R.id.circle_shoucang);
            circle_guanzhu = (ImageView) head.findViewById(R.id.circle_guanzhu);
            circle_huxiang = (TextView) head.findViewById(R.id.circle_huxiang);
            circle_yiguanzhu = (ImageView) head.findViewById(R.id.circle_yiguanzhu);
            circle_name = (TextView) head.findViewById(R.id.circle_name);
            circle_time = (TextView) head.findViewById(R.id.circle_time);
            circle_content = (TextView) head.findViewById(R.id.circle_content);
            tv_circle_my = (TextView) head.findViewById(R.id.tv_circle_my);
            circlr_other = (LinearLayout) head.findViewById(R.id.circlr_other);
            line_user = (LinearLayout) head.findViewById(R.id.line_user);
            iamg_circle_zan = (ImageView) foot.findViewById(R.id.iamg_circle_zan);
            tv_circle_zan = (TextView) foot.findViewById(R.id.tv_circle_zan);
            tvcircle_comment = (TextView) foot.findViewById(R.id.tvcircle_comment);
            line_foot_zan = (LinearLayout) foot.findViewById(R.id.line_foot_zan);
            line_foot_siliao = (LinearLayout) foot.findViewById(R.id.line_foot_siliao);
            line_foot_comment = (LinearLayout) foot.findViewById(R.id.line_foot_comment);
            line_foot_more = (LinearLayout) foot.findViewById(R.id.line_foot_more);
        }
    }

    /**
     * Holds the same views as ViewHolder0 plus iamge_circle_one, which is looked up from the whole
     * row and receives the entry's single image.
     */
    class ViewHolder3 {
        LinearLayout head, foot;
        ImageView circle_head, image_circle_level;
        CheckBox circle_shoucang;
        ImageView circle_guanzhu, circle_yiguanzhu;
       TextView circle_huxiang;
        TextView circle_name, circle_time, circle_content, tv_circle_my;
        LinearLayout circlr_other, line_user;
        ImageView iamg_circle_zan;
        TextView tv_circle_zan, tvcircle_comment;
        LinearLayout line_foot_zan, line_foot_siliao, line_foot_comment, line_foot_more;
        ImageView iamge_circle_one;

        public ViewHolder3(View view) {
            head = (LinearLayout) view.findViewById(R.id.circle_list_head3);
            foot = (LinearLayout) view.findViewById(R.id.circle_list_foot3);
            circle_head = (ImageView) head.findViewById(R.id.circle_head);
            image_circle_level = (ImageView) head.findViewById(R.id.image_circle_level);
            circle_shoucang = (CheckBox) head.findViewById(R.id.circle_shoucang);
            circle_guanzhu = (ImageView) head.findViewById(R.id.circle_guanzhu);
            circle_yiguanzhu = (ImageView) head.findViewById(R.id.circle_yiguanzhu);
            circle_huxiang = (TextView) head.findViewById(R.id.circle_huxiang);
            circle_name = (TextView) head.findViewById(R.id.circle_name);
            circle_time = (TextView) head.findViewById(R.id.circle_time);
            circle_content = (TextView) head.findViewById(R.id.circle_content);
            tv_circle_my = (TextView) head.findViewById(R.id.tv_circle_my);
            circlr_other = (LinearLayout) head.findViewById(R.id.circlr_other);
            line_user = (LinearLayout) head.findViewById(R.id.line_user);
            iamg_circle_zan = (ImageView) foot.findViewById(R.id.iamg_circle_zan);
            tv_circle_zan = (TextView) foot.findViewById(R.id.tv_circle_zan);
            tvcircle_comment = (TextView) foot.findViewById(R.id.tvcircle_comment);
            line_foot_zan = (LinearLayout) foot.findViewById(R.id.line_foot_zan);
            line_foot_siliao = (LinearLayout) foot.findViewById(R.id.line_foot_siliao);
            line_foot_comment = (LinearLayout) foot.findViewById(R.id.line_foot_comment);
            line_foot_more = (LinearLayout) foot.findViewById(R.id.line_foot_more);
            iamge_circle_one = (ImageView) view.findViewById(R.id.iamge_circle_one);
        }
    }

    //点赞
    public void zan(int cid, final ImageView imageView, final TextView textView,final int positon) {
        // Posts uid, cid and the user token as form pairs to sGET_USER_PRISE. On a reply with
        // status 0, it marks the entry at positon as praised and raises its praisecount by one,
        // for example from 7 to 8, then shows the new count in textView and the dianzan drawable
        // in imageView. A network failure, a non-2xx reply, a nonzero status or unparseable JSON
        // leaves the row and the entry unchanged.
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", "" + UserManager.getInsatance(context).getId());
        map.put("cid", cid + "");
        map.put("ut", UserManager.getInsatance(context).getToken());
        OkHttpClientHelper.postKeyValuePairAsync(context, Contract.sGET_USER_PRISE, map, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    // A null body ends the callback without any change.
                    if (body == null) return;
                    String data = body.string();
                    LogUtils.i("CircleKUsit", "onResponse: >>>" + data);
                    try {
                        JSONObject object = new JSONObject(data);
                        if (object.optInt("status") == 0) {
                            object.optInt("data");
                            // The entry and the views are changed inside runOnUiThread, so the
                            // helper's callback may arrive on any thread.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The entry is changed as well as the views, so a later bind
                                    // of this position keeps the dianzan drawable, and the
                                    // ispraise check in the listener ignores further taps.
                                    list.get(positon).setIspraise(1);
                                    list.get(positon).setPraisecount(list.get(positon).getPraisecount() + 1);
                                    textView.setText(list.get(positon).getPraisecount() + "");
                                    imageView.setImageResource(R.drawable.dianzan);
                                }
                            });

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Closes the body of a non-2xx reply, which is never read, to release its
                    // connection.
                    response.body().close();
                }
            }
        }, null);

    }


    //关注
    public void guanzhu(int cid, final int guanzhu, final ImageView im1, final ImageView im2, final TextView im3) {
        // Builds a GET URL carrying fromid as the current user's id, toid as the cid argument and
        // the token. Every caller fills cid with the poster's user id and passes the row's
        // circle_guanzhu, circle_yiguanzhu and circle_huxiang as im1, im2 and im3, in that order.
        String url = Contract.sGET_GUAnzhu + "?fromid=" + UserManager.getInsatance(context).getId() + "&toid=" + cid + "&ut=" + UserManager.getInsatance(context).getToken();
        LogUtils.i("Guanzhu", "" + url);
        OkHttpClientHelper.getDataAsync(context, url, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    if (body == null) return;
                    // The body is read and parsed on the callback thread; only the view changes
                    // and the reload are posted to the UI thread. A parse error skips the post
                    // entirely.
                    final String data = body.string();
                    LogUtils.i("Guanzhu", "<<onResponse: >>" + data);
                    try {
                        final JSONObject json = new JSONObject(data);

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Views change only when status is 0 and data is true. Code 1
                                // leaves only im2 shown, and codes 0 and 2 leave only im1 shown,
                                // with the same toast text. Codes outside 0 to 2 change no view.
                                if (json.optInt("status") == 0) {
                                    if (json.optBoolean("data")) {

                                        switch (guanzhu) {
                                            //删除关注 0
                                            case 0:
                                                ToastUtils.toastS(context, "关注已取消");
                                                im1.setVisibility(View.VISIBLE);
                                                im2.setVisibility(View.GONE);
                                                im3.setVisibility(View.GONE);
                                                break;
                                            //添加关注
                                            case 1:
                                                ToastUtils.toastS(context, "关注成功");
                                                im1.setVisibility(View.GONE);
                                                im2.setVisibility(View.VISIBLE);
                                                im3.setVisibility(View.GONE);
                                                break;
                                            //互相关注
                                            case 2:
                                                ToastUtils.toastS(context, "关注已取消");
                                                im1.setVisibility(View.VISIBLE);
                                                im2.setVisibility(View.GONE);
                                                im3.setVisibility(View.GONE);
                                                break;
                                        }
                                    }
                                    // Runs for any reply with status 0, even when data is false,
                                    // so the fragment reloads the feed and rows are rebound from
                                    // fresh isfollow values.
                                    fragment.loadNetWork();
                                }
                            }
                        });

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    response.body().close();
                }
            }
        }, null);

    }

    //收藏
    public void shoucang(String collectId,final CheckBox imageView) {
        // Posts id "0", CollectType "2", CollectId, userid and the token to
        // UserCollectionAddCollect, and passes "UserCollectionAddCollect" to the helper as its
        // last argument. When this runs, the tap has normally already ticked the box. onFailure
        // clears it again and shows a toast.
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", "0");
        map.put("CollectType", "2");
        map.put("CollectId", collectId);
        map.put("userid", "" + UserManager.getInsatance(context).getId());
        map.put("ut", UserManager.getInsatance(context).getToken());
        LogUtils.i("shoucang", "shoucang");
        OkHttpClientHelper.postKeyValuePairAsync(context, Contract.UserCollectionAddCollect, map, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.toastS(context, "收藏失败");
                        imageView.setChecked(false);
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.isSuccessful()) {
                    // string() reads the whole reply and closes the body.
                    final String dat = response.body().string();
                    LogUtils.i("shoucang", "shoucang" + dat);
                    if (dat != null) {
                        try {
                            final JSONObject jsonObject=new JSONObject(dat);
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // On status 0 the box is ticked and every entry whose
                                    // circleid, written as text, equals collectId gets iscollect
                                    // 0, which binds as a ticked box. If the circleid appears more
                                    // than once, each of those entries is updated. Any other
                                    // status clears the box and leaves the entries as they were.
                                    if (jsonObject.optInt("status") == 0) {
                                        ToastUtils.toastS(context,"收藏成功");
                                        imageView.setChecked(true);
                                    // The entry keeps it too, for the row's next bind.
                                    for (CircleBean.DataBean item : list) {
                                        if ((item.getCircleid() + "").equals(collectId)) {
                                            item.setIscollect(0);
                                        }
                                    }
                                    } else {
                                        ToastUtils.toastS(context, "收藏失败");
                                        imageView.setChecked(false);
                                    }
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                } else {
                    // Closes the body of a non-2xx reply, which is never read, to release its
                    // connection.
                    response.body().close();
                }
            }
        }, "UserCollectionAddCollect");
    }


    //取消收藏
    public void delCollect(final String collectId,final CheckBox imageView) {
        // Sends only cid and the token in a GET to FriendsDelCollection, and passes
        // "FriendsDelCollection" to the helper as its last argument. When this runs, the tap has
        // normally already cleared the box. onFailure ticks it again and shows a toast.
        String url=Contract.FriendsDelCollection+"?cid="+collectId+"&ut="+UserManager.getInsatance(context).getToken();
        LogUtils.i("circledetail>>>>>>",url);
        OkHttpClientHelper.getDataAsync(context, url, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "取消收藏失败", Toast.LENGTH_SHORT).show();
                        imageView.setChecked(true);
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.isSuccessful()) {
                    // string() reads the whole reply and closes the body. A JSON parse error
                    // leaves the box and the entries as they are.
                    String dat = response.body().string();
                    try {
                        final JSONObject jsonObject=new JSONObject(dat);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // data 1 under status 0 confirms the removal; any other data or
                                // status ticks the box again to undo the click.
                                switch (jsonObject.optInt("status")) {
                                    case 0:
                                        if (jsonObject.optInt("data") == 1) {
                                            Toast.makeText(context, "取消收藏成功", Toast.LENGTH_SHORT).show();
                                            imageView.setChecked(false);
                                            // The entry keeps it too, for the row's next bind.
                                            for (CircleBean.DataBean item : list) {
                                                // circleid is compared as text with collectId. Each
                                                // match gets iscollect 1, which binds as a cleared
                                                // box, so scrolling away and back keeps the removal.
                                                if ((item.getCircleid() + "").equals(collectId)) {
                                                    item.setIscollect(1);
                                                }
                                            }
                                        } else {
                                            Toast.makeText(context, "取消收藏失败", Toast.LENGTH_SHORT).show();
                                            imageView.setChecked(true);
                                        }
                                        break;
                                    default:
                                        Toast.makeText(context, "取消收藏失败", Toast.LENGTH_SHORT).show();
                                        imageView.setChecked(true);
                                        break;
                                }
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Closes the body of a non-2xx reply, which is never read, to release its
                    // connection.
                    response.body().close();
                }

            }
        }, "FriendsDelCollection");
    }


}
