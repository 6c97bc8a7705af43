/*
 * Renders a feed of circle posts as ListView rows and wires each row's taps to other screens or to
 * asynchronous server calls. getItemViewType picks one of four row layouts from the post's
 * circletype and image count. getView inflates or recycles a row, binds it through the matching
 * ViewHolder, and sets fresh click listeners that capture the row's position. The tap handlers
 * zan, guanzhu, shoucang and delCollect send requests through OkHttpClientHelper, then post any
 * view changes through the MySend activity's runOnUiThread. The backing list is the caller's own
 * list object; reLoadListView changes it and then calls notifyDataSetChanged.
 */
package ralvelor.com.healthadviser.aCircleHealth.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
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
import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.aCircleHealth.activity.AddCommentCircle;
import ralvelor.com.healthadviser.aCircleHealth.activity.BigBitmap;
import ralvelor.com.healthadviser.aCircleHealth.activity.CircleDetail;
import ralvelor.com.healthadviser.aCircleHealth.activity.MySend;
import ralvelor.com.healthadviser.aCircleHealth.activity.UserMain;
import ralvelor.com.healthadviser.aCircleHealth.bean.CircleBean;
import ralvelor.com.healthadviser.chat.ChatActivity;
import ralvelor.com.healthadviser.chat.MyChatUser;
import ralvelor.com.healthadviser.contracts.Contract;
import ralvelor.com.healthadviser.usermanager.UserManager;
import ralvelor.com.healthadviser.utils.LogUtils;
import ralvelor.com.healthadviser.utils.OkHttpClientHelper;
import ralvelor.com.healthadviser.utils.ToastUtils;

/**
 * Each row is one CircleBean.DataBean. The row's layout and holder class come from
 * getItemViewType, and getView casts a recycled view's tag to the holder class for that type. That
 * cast only holds while getItemViewType, getViewTypeCount and the four inflate branches stay
 * consistent with each other.
 */
public class MSendAdapter extends BaseAdapter {

    /**
     * The logged-in user's id, read once in the constructor and compared with each post's author
     * id to choose between the own-post and other-user layouts. A login change after construction
     * does not reach this field. The private-chat handler reads UserManager again on every tap
     * instead.
     */
    int userId = 0;
    private Context context = null;
    /**
     * The constructor replaces this empty list with its argument, so the adapter and its caller
     * share the same list object. Changes made by reLoadListView are therefore visible to the
     * caller, and changes made by the caller are visible here.
     */
    private List<CircleBean.DataBean> list = new ArrayList<>();
    private LayoutInflater inflater = null;

    /**
     * These are the row types: 0 is the text-only layout circle_list0, 1 is the multi-image grid
     * circle_list1, 2 is the video layout ciecle_list2, and 3 is the single-image layout
     * circle_list3. Every value returned by getItemViewType must lie in 0..getViewTypeCount()-1.
     */
    private final static int TYPE0 = 0;
    private final static int TYPE1 = 1;
    private final static int TYPE2 = 2;
    private final static int TYPE3 = 3;
    /**
     * The hosting screen. It opens the popup1 or popup2 menu for a post and runs view updates from
     * network callbacks on its UI thread, so it must be non-null before any row is tapped.
     */
    MySend activity;

    /**
     * The context is reused for inflation, Glide loads, intents, toasts and UserManager lookups.
     * The list argument is stored as given and is not copied.
     */
    public MSendAdapter(Context context, List<CircleBean.DataBean> list,MySend activity1) {
        this.context = context;
        this.list = list;
        this.activity=activity1;
        // This is a one-time snapshot of the user id, used only for the own-post comparison in
        // getView.
        this.userId = UserManager.getInsatance(context).getId();

        // The inflater is fetched once from the context's system service and reused for all four
        // layouts.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // An empty list gives zero rows, so getView is never called and no holder is created.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id. Ids therefore shift whenever reLoadListView clears
        // or appends items.
        return position;
    }

    /**
     * The type comes from circletype, and for circletype 1 also from the image count. For example,
     * circletype 1 with 3 images gives TYPE1, with 1 image gives TYPE3, and with 0 images gives
     * TYPE0. Circletype 2 gives TYPE2, and circletype 0 or any other value, such as 5, falls back
     * to TYPE0.
     */
    @Override
    public int getItemViewType(int position) {

        // The image list is fetched for every post but only sized inside the circletype 1 branch.
        // Other circletypes never dereference it.
        List<CircleBean.DataBean.ImagepathBean> list_imag = list.get(position).getImagepath();

        if (list.get(position).getCircletype() == 0) {
            return TYPE0;
        } else if (list.get(position).getCircletype() == 1) {
            // TYPE3 is returned only for exactly one image. getView depends on this when it reads
            // index 0 of the image list in the TYPE3 branch.
            if (list_imag.size() == 1) {
                return TYPE3;
            } else if (list_imag.size() > 1) {
                return TYPE1;
            } else {
                // A circletype 1 post with an empty image list is shown with the text-only layout.
                return TYPE0;
            }

        } else if (list.get(position).getCircletype() == 2) {
            //视频动态
            return TYPE2;
        } else {
            return TYPE0;
        }

    }

    @Override
    public int getViewTypeCount() {
        // This must equal the number of TYPE constants. ListView keeps a separate recycle pool per
        // type, so a convertView handed back for a type always carries the holder created for that
        // same type.
        return 4;
    }

    /**
     * getView first asks getItemViewType for the row's type, then enters one switch case that
     * inflates or reuses a layout, binds text and icons, and sets every click listener again.
     * Listeners are set again on each bind because a recycled view still holds the previous row's
     * listeners and captured position.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        //获取当前条目的类型
        int type = getItemViewType(position);
        // Only the holder matching the row's type is assigned; the other three stay null.
        ViewHolder0 holder0 = null;
        ViewHolder1 holder1 = null;
        ViewHolder2 holder2 = null;
        ViewHolder3 holder3 = null;
        switch (type) {
            case TYPE0: {
                // A null convertView means there is nothing to recycle. Inflating with parent and
                // false takes the layout params from the ListView without attaching the view
                // twice.
                if (convertView == null) {
                    //如果convertView等于null则，直接创建视图
                    convertView = inflater.inflate(R.layout.circle_list0, parent, false);
                    //创建holder对象
                    holder0 = new ViewHolder0(convertView);
                    //将每一个convertView都带上一个holder
                    convertView.setTag(holder0);
                } else {
                    holder0 = (ViewHolder0) convertView.getTag();
                }
                // Appending "" turns a null name, interval or content into the literal text "null"
                // instead of failing.
                holder0.circle_name.setText(list.get(position).getName() + "");
                holder0.circle_time.setText(list.get(position).getInterval() + "");
                holder0.circle_content.setText(list.get(position).getContent() + "");
                // For the user's own post, the follow and collect group is hidden and the more
                // button opens popup1. Other users' posts show that group and open popup2.
                if (userId == list.get(position).getUserid()) {
                    holder0.circlr_other.setVisibility(View.GONE);

                    holder0.line_foot_more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activity.popup1(list.get(position).getCircleid());

                        }
                    });
                } else {
                    // Values 1 and 2 both show the followed icon, and 0 shows the follow icon. Any
                    // other value leaves the visibility from whichever row this recycled view last
                    // showed.
                    switch (list.get(position).getIsfollow()) {
                        case 0:
                            holder0.circle_guanzhu.setVisibility(View.VISIBLE);
                            holder0.circle_yiguanzhu.setVisibility(View.GONE);

                            break;
                        case 1:
                            holder0.circle_guanzhu.setVisibility(View.GONE);
                            holder0.circle_yiguanzhu.setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            holder0.circle_guanzhu.setVisibility(View.GONE);
                            holder0.circle_yiguanzhu.setVisibility(View.VISIBLE);
                            break;
                    }

                    // holder0 is assigned more than once, so it is not effectively final and
                    // anonymous listeners cannot capture it. This final copy is what the listeners
                    // below use.
                    final ViewHolder0 holder = holder0;
                    holder0.circle_guanzhu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The follow icon sends guanzhu with true, and the followed icon sends
                            // it with false. The two icons only swap after the server confirms the
                            // change.
                            guanzhu(list.get(position).getUserid(), true, holder.circle_guanzhu, holder.circle_yiguanzhu);
                        }
                    });
                    holder0.circle_yiguanzhu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            guanzhu(list.get(position).getUserid(), false, holder.circle_guanzhu, holder.circle_yiguanzhu);
                        }
                    });
                    holder0.circlr_other.setVisibility(View.VISIBLE);
                    // An iscollect of 0 shows the box checked and 1 shows it unchecked. Any other
                    // value keeps the checked state left on the recycled CheckBox.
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
                    // A CheckBox toggles itself before onClick runs, so isChecked() is already the
                    // new state. Checked means add a collect through shoucang, and unchecked means
                    // remove it through delCollect. Each of those methods may set the box back
                    // after the server answers.
                    holder0.circle_shoucang.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (holder.circle_shoucang.isChecked()) {
                                shoucang("" + list.get(position).getCircleid(), holder.circle_shoucang);
                            } else {
                                delCollect("" + list.get(position).getCircleid(), holder.circle_shoucang);
                            }
                        }
                    });
                    holder0.circlr_other.setVisibility(View.VISIBLE);
                    holder0.tv_circle_my.setVisibility(View.GONE);

                    // Posts by other users open the second popup, keyed by the post's circle id.
                    holder0.line_foot_more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activity.popup2(list.get(position).getCircleid());
                        }
                    });
                }

                // An ispraise of 0 shows the plain zan icon and 1 shows the dianzan icon. Other
                // values keep the recycled image.
                switch (list.get(position).getIspraise()) {
                    case 0:
                        holder0.iamg_circle_zan.setImageResource(R.drawable.zan);
                        break;
                    case 1:
                        holder0.iamg_circle_zan.setImageResource(R.drawable.dianzan);
                        break;
                }

                final ViewHolder0 holder = holder0;
                // A tap sends a praise request for the post's circle id. zan only switches the
                // icon to dianzan on a status 0 reply, and each tap sends another request.
                holder0.line_foot_zan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        zan(list.get(position).getCircleid(), holder.iamg_circle_zan, holder.tv_circle_zan);
                    }
                });
                holder0.line_foot_comment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                // Chatting with yourself shows a toast instead. Otherwise a chat only opens when
                // the post has an easemobid; a null easemobid makes the tap do nothing. The
                // MyChatUser singleton is filled with the same id and name before ChatActivity
                // starts, alongside chatType 1 in the bundle.
                holder0.line_foot_siliao.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (list.get(position).getUserid() == UserManager.getInsatance(context).getId()) {
                            ToastUtils.toastS(context, "您不能与自己聊天");
                        } else {
                            if (list.get(position).getEasemobid() != null) {
                                Intent chatIntent = new Intent(context, ChatActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putInt("chatType", 1);
                                bundle.putString("userId", list.get(position).getEasemobid());
                                bundle.putString("name", list.get(position).getName());
                                MyChatUser user = MyChatUser.getInsatance();
                                user.setUserid(list.get(position).getEasemobid());
                                user.setName(list.get(position).getName());
                                chatIntent.putExtras(bundle);
                                context.startActivity(chatIntent);
                            }
                        }
                    }
                });
                // Opens the author's UserMain screen, passing the author id as an int extra named
                // toid.
                holder0.line_user.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, UserMain.class);
                        intent.putExtra("toid", list.get(position).getUserid());
                        context.startActivity(intent);
                    }
                });
                // The counts are shown as received; the zan handler does not change them after a
                // tap.
                holder0.tv_circle_zan.setText(list.get(position).getPraisecount() + "");
                holder0.tvcircle_comment.setText(list.get(position).getCommentcount() + "");
                //绑定头像
                Glide.with(context).load(list.get(position).getHeadimgpath()).into(holder0.circle_head);
                break;
            }
            // This branch uses the same header and footer bindings as TYPE0, plus an image grid, a
            // head tap that opens the detail screen, and a comment footer that opens the comment
            // screen.
            case TYPE1: {
                if (convertView == null) {
                    //如果convertView等于null则，直接创建视图
                    convertView = inflater.inflate(R.layout.circle_list1, parent, false);
                    //创建holder对象
                    holder1 = new ViewHolder1(convertView);
                    //将每一个convertView都带上一个holder
                    convertView.setTag(holder1);
                } else {
                    holder1 = (ViewHolder1) convertView.getTag();
                }
                holder1.circle_name.setText(list.get(position).getName() + "");
                holder1.circle_time.setText(list.get(position).getInterval() + "");
                holder1.circle_content.setText(list.get(position).getContent() + "");
                // Follow icons are set once here from isfollow, where 0 means not followed and
                // anything else means followed. For other users' posts the switch below sets them
                // again with the same outcome for 0, 1 and 2.
                if (list.get(position).getIsfollow() == 0) {
                    holder1.circle_guanzhu.setVisibility(View.VISIBLE);
                    holder1.circle_yiguanzhu.setVisibility(View.GONE);
                } else {
                    holder1.circle_guanzhu.setVisibility(View.GONE);
                    holder1.circle_yiguanzhu.setVisibility(View.VISIBLE);
                }
                if (userId == list.get(position).getUserid()) {
                    holder1.circlr_other.setVisibility(View.GONE);

                    holder1.line_foot_more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activity.popup1(list.get(position).getCircleid());
                        }
                    });
                } else {
                    switch (list.get(position).getIsfollow()) {
                        case 0:
                            holder1.circle_guanzhu.setVisibility(View.VISIBLE);
                            holder1.circle_yiguanzhu.setVisibility(View.GONE);

                            break;
                        case 1:
                            holder1.circle_guanzhu.setVisibility(View.GONE);
                            holder1.circle_yiguanzhu.setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            holder1.circle_guanzhu.setVisibility(View.GONE);
                            holder1.circle_yiguanzhu.setVisibility(View.VISIBLE);
                            break;
                    }

                    final ViewHolder1 holder = holder1;
                    holder1.circle_guanzhu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            guanzhu(list.get(position).getUserid(), true, holder.circle_guanzhu, holder.circle_yiguanzhu);
                        }
                    });
                    holder1.circle_yiguanzhu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            guanzhu(list.get(position).getUserid(), false, holder.circle_guanzhu, holder.circle_yiguanzhu);
                        }
                    });
                    holder1.circlr_other.setVisibility(View.VISIBLE);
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
                    holder1.circle_shoucang.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (holder.circle_shoucang.isChecked()) {

                                shoucang("" + list.get(position).getCircleid(), holder.circle_shoucang);
                            } else {
                                delCollect("" + list.get(position).getCircleid(), holder.circle_shoucang);
                            }

                        }
                    });
                    holder1.tv_circle_my.setVisibility(View.GONE);

                    holder1.line_foot_more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activity.popup2(list.get(position).getCircleid());
                        }
                    });
                }

                // Tapping the head area opens CircleDetail. It collects the praise list's avatar
                // URLs into a string list, and a null URL becomes the text "null" because of the
                // "" append.
                holder1.head.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(context, CircleDetail.class);
                        ArrayList<String> list_string = new ArrayList<String>();
                        for (int i = 0; i < list.get(position).getPraiselist().size(); i++) {

                            list_string.add(list.get(position).getPraiselist().get(i).getHeadimgurl() + "");
                        }

                        // The extras passed are list with the avatar URLs, cid as the circle id
                        // turned into a string, and moid as the author's easemobid, which may be
                        // null.
                        intent.putStringArrayListExtra("list", list_string);
                        intent.putExtra("cid", list.get(position).getCircleid() + "");
                        intent.putExtra("moid", list.get(position).getEasemobid());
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

                // Opens AddCommentCircle with the circle id as a string under cid and the fixed
                // string "0" under parentid.
                holder1.line_foot_comment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, AddCommentCircle.class);
                        intent.putExtra("cid", list.get(position).getCircleid() + "");
                        intent.putExtra("parentid", "0");
                        context.startActivity(intent);
                    }
                });
                holder1.line_foot_siliao.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (list.get(position).getUserid() == UserManager.getInsatance(context).getId()) {
                            ToastUtils.toastS(context, "您不能与自己聊天");
                        } else {
                            if (list.get(position).getEasemobid() != null) {
                                Intent chatIntent = new Intent(context, ChatActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putInt("chatType", 1);
                                bundle.putString("userId", list.get(position).getEasemobid());
                                bundle.putString("name", list.get(position).getName());
                                MyChatUser user = MyChatUser.getInsatance();
                                user.setUserid(list.get(position).getEasemobid());
                                user.setName(list.get(position).getName());
                                chatIntent.putExtras(bundle);
                                context.startActivity(chatIntent);
                            }
                        }
                    }
                });
                // This final copy of holder1 lets the praise listener below reach the zan icon and
                // count view of this row.
                final ViewHolder1 holder = holder1;
                holder1.line_foot_zan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        zan(list.get(position).getCircleid(), holder.iamg_circle_zan, holder.tv_circle_zan);
                    }
                });
                holder1.line_user.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, UserMain.class);
                        intent.putExtra("toid", list.get(position).getUserid());
                        context.startActivity(intent);
                    }
                });
                // Praise and comment counts are refreshed on every bind so a recycled row never
                // shows the previous post's numbers.
                holder1.tv_circle_zan.setText(list.get(position).getPraisecount() + "");
                holder1.tvcircle_comment.setText(list.get(position).getCommentcount() + "");
                //绑定头像
                Glide.with(context).load(list.get(position).getHeadimgpath()).into(holder1.circle_head);


                // A new GridCircleadapter is built over this post's image list on every bind and
                // replaces the grid's previous adapter.
                GridCircleadapter adapter = new GridCircleadapter(context, list.get(position).getImagepath());
                holder1.gridView_circle.setAdapter(adapter);
                break;
            }
            // This branch is the video layout. It uses the same header and footer bindings as
            // TYPE1 minus the head tap and grid, and sets up the JCVideoPlayer with the post's
            // video path.
            case TYPE2: {
                if (convertView == null) {
                    //如果convertView等于null则，直接创建视图
                    convertView = inflater.inflate(R.layout.ciecle_list2, parent, false);
                    //创建holder对象
                    holder2 = new ViewHolder2(convertView);
                    //将每一个convertView都带上一个holder
                    convertView.setTag(holder2);
                } else {
                    holder2 = (ViewHolder2) convertView.getTag();
                }
                holder2.circle_name.setText(list.get(position).getName() + "");
                holder2.circle_time.setText(list.get(position).getInterval() + "");
                holder2.circle_content.setText(list.get(position).getContent() + "");
                // Same preliminary follow-icon setting as in TYPE1: 0 shows the follow icon, and
                // any other value shows the followed icon.
                if (list.get(position).getIsfollow() == 0) {
                    holder2.circle_guanzhu.setVisibility(View.VISIBLE);
                    holder2.circle_yiguanzhu.setVisibility(View.GONE);
                } else {
                    holder2.circle_guanzhu.setVisibility(View.GONE);
                    holder2.circle_yiguanzhu.setVisibility(View.VISIBLE);
                }
                if (userId == list.get(position).getUserid()) {
                    holder2.circlr_other.setVisibility(View.GONE);

                    holder2.line_foot_more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activity.popup1(list.get(position).getCircleid());
                        }
                    });
                } else {
                    switch (list.get(position).getIsfollow()) {
                        case 0:
                            holder2.circle_guanzhu.setVisibility(View.VISIBLE);
                            holder2.circle_yiguanzhu.setVisibility(View.GONE);

                            break;
                        case 1:
                            holder2.circle_guanzhu.setVisibility(View.GONE);
                            holder2.circle_yiguanzhu.setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            holder2.circle_guanzhu.setVisibility(View.GONE);
                            holder2.circle_yiguanzhu.setVisibility(View.VISIBLE);
                            break;
                    }

                    // Final copy of holder2 for the follow, collect and praise listeners, for the
                    // same capture reason as in TYPE0.
                    final ViewHolder2 holder = holder2;
                    holder2.circle_guanzhu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            guanzhu(list.get(position).getUserid(), true, holder.circle_guanzhu, holder.circle_yiguanzhu);
                        }
                    });
                    holder2.circle_yiguanzhu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            guanzhu(list.get(position).getUserid(), false, holder.circle_guanzhu, holder.circle_yiguanzhu);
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
                    holder2.circle_shoucang.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (holder.circle_shoucang.isChecked()) {
                                shoucang("" + list.get(position).getCircleid(), holder.circle_shoucang);
                            } else {
                                delCollect("" + list.get(position).getCircleid(), holder.circle_shoucang);
                            }
                        }
                    });
                    holder2.tv_circle_my.setVisibility(View.GONE);

                    holder2.line_foot_more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activity.popup2(list.get(position).getCircleid());
                        }
                    });
                }

                switch (list.get(position).getIspraise()) {
                    case 0:
                        holder2.iamg_circle_zan.setImageResource(R.drawable.zan);
                        break;
                    case 1:
                        holder2.iamg_circle_zan.setImageResource(R.drawable.dianzan);
                        break;
                }

                // A second final copy is needed here because the one declared inside the else
                // block is out of scope at this point.
                final ViewHolder2 holder = holder2;
                holder2.line_foot_zan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        zan(list.get(position).getCircleid(), holder.iamg_circle_zan, holder.tv_circle_zan);
                    }
                });
                holder2.line_foot_comment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, AddCommentCircle.class);
                        intent.putExtra("cid", list.get(position).getCircleid() + "");
                        intent.putExtra("parentid", "0");
                        context.startActivity(intent);
                    }
                });
                holder2.line_foot_siliao.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (list.get(position).getUserid() == UserManager.getInsatance(context).getId()) {
                            ToastUtils.toastS(context, "您不能与自己聊天");
                        } else {
                            if (list.get(position).getEasemobid() != null) {
                                Intent chatIntent = new Intent(context, ChatActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putInt("chatType", 1);
                                bundle.putString("userId", list.get(position).getEasemobid());
                                bundle.putString("name", list.get(position).getName());
                                MyChatUser user = MyChatUser.getInsatance();
                                user.setUserid(list.get(position).getEasemobid());
                                user.setName(list.get(position).getName());
                                chatIntent.putExtras(bundle);
                                context.startActivity(chatIntent);
                            }
                        }
                    }
                });
                holder2.line_user.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, UserMain.class);
                        intent.putExtra("toid", list.get(position).getUserid());
                        context.startActivity(intent);
                    }
                });
                // setUp receives the video path and two null arguments. Calling it on every bind
                // points a recycled player at the current row's video.
                String videourl = list.get(position).getVideopath();
                holder2.player_circle.setUp(videourl, null, null);
                holder2.tv_circle_zan.setText(list.get(position).getPraisecount() + "");
                holder2.tvcircle_comment.setText(list.get(position).getCommentcount() + "");
                //绑定头像
                Glide.with(context).load(list.get(position).getHeadimgpath()).into(holder2.circle_head);
                break;
            }
            // This branch is the single-image layout. It uses the same header and footer bindings
            // as TYPE1, plus one image that opens a large view when tapped.
            case TYPE3: {
                if (convertView == null) {
                    //如果convertView等于null则，直接创建视图
                    convertView = inflater.inflate(R.layout.circle_list3, parent, false);
                    //创建holder对象
                    holder3 = new ViewHolder3(convertView);
                    //将每一个convertView都带上一个holder
                    convertView.setTag(holder3);
                } else {
                    holder3 = (ViewHolder3) convertView.getTag();
                }
                holder3.circle_name.setText(list.get(position).getName() + "");
                holder3.circle_time.setText(list.get(position).getInterval() + "");
                holder3.circle_content.setText(list.get(position).getContent() + "");
                if (list.get(position).getIsfollow() == 0) {
                    holder3.circle_guanzhu.setVisibility(View.VISIBLE);
                    holder3.circle_yiguanzhu.setVisibility(View.GONE);
                } else {
                    holder3.circle_guanzhu.setVisibility(View.GONE);
                    holder3.circle_yiguanzhu.setVisibility(View.VISIBLE);
                }
                if (userId == list.get(position).getUserid()) {
                    holder3.circlr_other.setVisibility(View.GONE);

                    holder3.line_foot_more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activity.popup1(list.get(position).getCircleid());
                        }
                    });
                } else {
                    switch (list.get(position).getIsfollow()) {
                        case 0:
                            holder3.circle_guanzhu.setVisibility(View.VISIBLE);
                            holder3.circle_yiguanzhu.setVisibility(View.GONE);

                            break;
                        case 1:
                            holder3.circle_guanzhu.setVisibility(View.GONE);
                            holder3.circle_yiguanzhu.setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            holder3.circle_guanzhu.setVisibility(View.GONE);
                            holder3.circle_yiguanzhu.setVisibility(View.VISIBLE);
                            break;
                    }
                    // Final copy of holder3 for the follow and collect listeners inside this else
                    // branch.
                    final ViewHolder3 holder = holder3;
                    holder3.circle_guanzhu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            guanzhu(list.get(position).getUserid(), true, holder.circle_guanzhu, holder.circle_yiguanzhu);
                        }
                    });
                    holder3.circle_yiguanzhu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            guanzhu(list.get(position).getUserid(), false, holder.circle_guanzhu, holder.circle_yiguanzhu);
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
                    holder3.circle_shoucang.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (holder.circle_shoucang.isChecked()) {
                                shoucang("" + list.get(position).getCircleid(), holder.circle_shoucang);
                            } else {
                                delCollect("" + list.get(position).getCircleid(), holder.circle_shoucang);
                            }
                        }
                    });
                    holder3.tv_circle_my.setVisibility(View.GONE);

                    holder3.line_foot_more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activity.popup2(list.get(position).getCircleid());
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
                        Intent intent = new Intent(context, AddCommentCircle.class);
                        intent.putExtra("cid", list.get(position).getCircleid() + "");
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
                                Intent chatIntent = new Intent(context, ChatActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putInt("chatType", 1);
                                bundle.putString("userId", list.get(position).getEasemobid());
                                bundle.putString("name", list.get(position).getName());
                                MyChatUser user = MyChatUser.getInsatance();
                                user.setUserid(list.get(position).getEasemobid());
                                user.setName(list.get(position).getName());
                                chatIntent.putExtras(bundle);
                                context.startActivity(chatIntent);
                            }
                        }
                    }
                });
                // Separate final copy for the praise listener, because the earlier one is scoped
                // to the else branch.
                final ViewHolder3 holder = holder3;
                holder3.line_foot_zan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        zan(list.get(position).getCircleid(), holder.iamg_circle_zan, holder.tv_circle_zan);
                    }
                });
                holder3.line_user.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, UserMain.class);
                        intent.putExtra("toid", list.get(position).getUserid());
                        context.startActivity(intent);
                    }
                });
                holder3.tv_circle_zan.setText(list.get(position).getPraisecount() + "");
                holder3.tvcircle_comment.setText(list.get(position).getCommentcount() + "");
                //绑定头像
                Glide.with(context).load(list.get(position).getHeadimgpath()).into(holder3.circle_head);
                // Index 0 exists here because TYPE3 is only returned for an image list of size 1,
                // and that type was read from this same list entry at the top of getView.
                Glide.with(context).load(list.get(position).getImagepath().get(0).getImgpath()).into(holder3.iamge_circle_one);
                // Opens BigBitmap with the URL of the single image under the extra url.
                holder3.iamge_circle_one.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, BigBitmap.class);
                        intent.putExtra("url", list.get(position).getImagepath().get(0).getImgpath());
                        context.startActivity(intent);
                    }
                });
                break;
            }
        }
        // Every case assigns convertView, either freshly inflated or recycled, before it is
        // returned.
        return convertView;
    }

    /**
     * Caches the view lookups for the text-only layout so recycled rows skip findViewById. The
     * head and foot fields are the containers that every other field is looked up inside.
     */
    class ViewHolder0 {
        LinearLayout head, foot;
        ImageView circle_head, image_circle_level;
        CheckBox circle_shoucang;
        ImageView circle_guanzhu, circle_yiguanzhu;
        TextView circle_name, circle_time, circle_content, tv_circle_my;
        LinearLayout circlr_other, line_user;
        ImageView iamg_circle_zan;
        TextView tv_circle_zan, tvcircle_comment;
        LinearLayout line_foot_zan, line_foot_siliao, line_foot_comment, line_foot_more;


        public ViewHolder0(View view) {
            // The container ids are specific to each layout, such as head0 and foot0, while the
            // child ids are shared across all four layouts. Searching inside head or foot keeps
            // each lookup within the right section.
            head = (LinearLayout) view.findViewById(R.id.circle_list_head0);
            foot = (LinearLayout) view.findViewById(R.id.circle_list_foot0);
            circle_head = (ImageView) head.findViewById(R.id.circle_head);
            image_circle_level = (ImageView) head.findViewById(R.id.image_circle_level);
            circle_shoucang = (CheckBox) head.findViewById(R.id.circle_shoucang);
            circle_guanzhu = (ImageView) head.findViewById(R.id.circle_guanzhu);
            circle_yiguanzhu = (ImageView) head.findViewById(R.id.circle_yiguanzhu);
            circle_name = (TextView) head.findViewById(R.id.circle_name);
            circle_time = (TextView) head.findViewById(R.id.circle_time);
            circle_content = (TextView) head.findViewById(R.id.circle_content);
            tv_circle_my = (TextView) head.findViewById(R.id.tv_circle_my);
            circlr_other = (LinearLayout) head.findViewById(R.id.circlr_other);
            line_user=(LinearLayout)head.findViewById(R.id.line_user);

            // The footer controls for praise, private chat, comment and more are looked up inside
            // the foot container only.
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
     * Holds the same header and footer fields as ViewHolder0, plus the grid for multi-image posts.
     */
    class ViewHolder1 {
        LinearLayout head, foot;
        ImageView circle_head, image_circle_level;
        CheckBox circle_shoucang;
        ImageView circle_guanzhu, circle_yiguanzhu;
        TextView circle_name, circle_time, circle_content, tv_circle_my;
        LinearLayout circlr_other, line_user;
        ImageView iamg_circle_zan;
        TextView tv_circle_zan, tvcircle_comment;
        LinearLayout line_foot_zan, line_foot_siliao, line_foot_comment, line_foot_more;
        GridView gridView_circle;


        public ViewHolder1(View view) {
            // This layout uses the head1 and foot1 containers; the children inside them use the
            // same ids as in ViewHolder0.
            head = (LinearLayout) view.findViewById(R.id.circle_list_head1);
            foot = (LinearLayout) view.findViewById(R.id.circle_list_foot1);
            circle_head = (ImageView) head.findViewById(R.id.circle_head);
            image_circle_level = (ImageView) head.findViewById(R.id.image_circle_level);
            circle_shoucang = (CheckBox) head.findViewById(R.id.circle_shoucang);
            circle_guanzhu = (ImageView) head.findViewById(R.id.circle_guanzhu);
            circle_yiguanzhu = (ImageView) head.findViewById(R.id.circle_yiguanzhu);
            circle_name = (TextView) head.findViewById(R.id.circle_name);
            circle_time = (TextView) head.findViewById(R.id.circle_time);
            circle_content = (TextView) head.findViewById(R.id.circle_content);
            tv_circle_my = (TextView) head.findViewById(R.id.tv_circle_my);
            circlr_other = (LinearLayout) head.findViewById(R.id.circlr_other);
            line_user=(LinearLayout)head.findViewById(R.id.line_user);

            iamg_circle_zan = (ImageView) foot.findViewById(R.id.iamg_circle_zan);
            tv_circle_zan = (TextView) foot.findViewById(R.id.tv_circle_zan);
            tvcircle_comment = (TextView) foot.findViewById(R.id.tvcircle_comment);
            line_foot_zan = (LinearLayout) foot.findViewById(R.id.line_foot_zan);
            line_foot_siliao = (LinearLayout) foot.findViewById(R.id.line_foot_siliao);
            line_foot_comment = (LinearLayout) foot.findViewById(R.id.line_foot_comment);
            line_foot_more = (LinearLayout) foot.findViewById(R.id.line_foot_more);
            // The grid sits outside both the head and foot containers, so it is looked up from the
            // whole row view.
            gridView_circle = (GridView) view.findViewById(R.id.gridView_circle);

        }
    }

    /**
     * Holds the same header and footer fields as ViewHolder0, plus the video player.
     */
    class ViewHolder2 {
        LinearLayout head, foot;
        JCVideoPlayer player_circle;
        ImageView circle_head, image_circle_level;
        CheckBox circle_shoucang;
        ImageView circle_guanzhu, circle_yiguanzhu;
        TextView circle_name, circle_time, circle_content, tv_circle_my;
        LinearLayout circlr_other, line_user;
        ImageView iamg_circle_zan;
        TextView tv_circle_zan, tvcircle_comment;
        LinearLayout line_foot_zan, line_foot_siliao, line_foot_comment, line_foot_more;


        public ViewHolder2(View view) {
            head = (LinearLayout) view.findViewById(R.id.circle_list_head2);
            foot = (LinearLayout) view.findViewById(R.id.circle_list_foot2);
            // The player is looked up from the whole row rather than from head or foot.
            player_circle=(JCVideoPlayer) view.findViewById(R.id.player_circle);
            circle_head = (ImageView) head.findViewById(R.id.circle_head);
            image_circle_level = (ImageView) head.findViewById(R.id.image_circle_level);
            circle_shoucang = (CheckBox) head.findViewById(R.id.circle_shoucang);
            circle_guanzhu = (ImageView) head.findViewById(R.id.circle_guanzhu);
            circle_yiguanzhu = (ImageView) head.findViewById(R.id.circle_yiguanzhu);
            circle_name = (TextView) head.findViewById(R.id.circle_name);
            circle_time = (TextView) head.findViewById(R.id.circle_time);
            circle_content = (TextView) head.findViewById(R.id.circle_content);
            tv_circle_my = (TextView) head.findViewById(R.id.tv_circle_my);
            circlr_other = (LinearLayout) head.findViewById(R.id.circlr_other);
            line_user=(LinearLayout)head.findViewById(R.id.line_user);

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
     * Holds the same header and footer fields as ViewHolder0, plus one ImageView for a
     * single-image post.
     */
    class ViewHolder3 {

        LinearLayout head, foot;
        ImageView circle_head, image_circle_level;
        CheckBox circle_shoucang;
        ImageView circle_guanzhu, circle_yiguanzhu;
        TextView circle_name, circle_time, circle_content, tv_circle_my;
        LinearLayout circlr_other, line_user;

        ImageView iamg_circle_zan;
        TextView tv_circle_zan, tvcircle_comment;
        LinearLayout line_foot_zan, line_foot_siliao, line_foot_comment, line_foot_more;

        ImageView iamge_circle_one;

        public ViewHolder3(View view) {
            // This layout uses the head3 and foot3 containers.
            head = (LinearLayout) view.findViewById(R.id.circle_list_head3);
            foot = (LinearLayout) view.findViewById(R.id.circle_list_foot3);
            circle_head = (ImageView) head.findViewById(R.id.circle_head);
            image_circle_level = (ImageView) head.findViewById(R.id.image_circle_level);
            circle_shoucang = (CheckBox) head.findViewById(R.id.circle_shoucang);
            circle_guanzhu = (ImageView) head.findViewById(R.id.circle_guanzhu);
            circle_yiguanzhu = (ImageView) head.findViewById(R.id.circle_yiguanzhu);
            circle_name = (TextView) head.findViewById(R.id.circle_name);
            circle_time = (TextView) head.findViewById(R.id.circle_time);
            circle_content = (TextView) head.findViewById(R.id.circle_content);
            tv_circle_my = (TextView) head.findViewById(R.id.tv_circle_my);
            circlr_other = (LinearLayout) head.findViewById(R.id.circlr_other);
            line_user=(LinearLayout)head.findViewById(R.id.line_user);

            iamg_circle_zan = (ImageView) foot.findViewById(R.id.iamg_circle_zan);
            tv_circle_zan = (TextView) foot.findViewById(R.id.tv_circle_zan);
            tvcircle_comment = (TextView) foot.findViewById(R.id.tvcircle_comment);
            line_foot_zan = (LinearLayout) foot.findViewById(R.id.line_foot_zan);
            line_foot_siliao = (LinearLayout) foot.findViewById(R.id.line_foot_siliao);
            line_foot_comment = (LinearLayout) foot.findViewById(R.id.line_foot_comment);
            line_foot_more = (LinearLayout) foot.findViewById(R.id.line_foot_more);
            // The single image is looked up from the whole row view.
            iamge_circle_one = (ImageView) view.findViewById(R.id.iamge_circle_one);
        }
    }

    /**
     * Refreshes the adapter's data: with isClear true the rows are replaced, and with false the
     * new rows are appended, such as a next page. Because list is the caller's object, both sides
     * see the change. _list must be a different object from list when isClear is true; otherwise
     * it is emptied first and nothing is added.
     */
    public void reLoadListView(List<CircleBean.DataBean> _list, boolean isClear) {
        if (isClear) {
            list.clear();
        }
        // New items go after the existing ones, so earlier positions keep their rows when isClear
        // is false.
        list.addAll(_list);
        //发送 更新 视图消息
        notifyDataSetChanged();
    }

    /**
     * 点赞方法
     *
     * @param cid
     * @param imageView
     */
    public void zan(int cid, final ImageView imageView, final TextView textView) {
        // Builds a form with the current user id, the circle id and the user token, then posts it
        // asynchronously.
        Map<String, String> map = new HashMap<>();
        map.put("uid", UserManager.getInsatance(context).getId() + "");
        map.put("cid", cid + "");
        map.put("ut", UserManager.getInsatance(context).getToken());
        // A network failure is ignored, and the icon stays as it was.
        OkHttpClientHelper.postKeyValuePairAsync(context, Contract.sGET_USER_PRISE, map, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(Response response) throws IOException {
                // Only a successful response with a body is parsed. Status 0 switches the icon to
                // the praised drawable; any other status, or a body that is not JSON, changes
                // nothing.
                if (response.isSuccessful()) {
                    ResponseBody responseBody = response.body();
                    if (responseBody != null) {
                        String data = responseBody.string();
                        Log.i("CircleKUsit", "onResponse: >>>" + data);
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(data);

                            if (jsonObject.optInt("status") == 0) {
                                jsonObject.optInt("data");

                                // The view change is posted to the activity's UI thread because
                                // views may only be changed there.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        imageView.setImageResource(R.drawable.dianzan);
                                    }
                                });
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // The body of an unsuccessful response is closed so its connection can be
                    // released.
                    response.body().close();
                }
            }
        }, null);
    }

    /**
     * 关注方法
     *
     * @param cid
     * @param guanzhu
     * @param im1
     * @param im2
     */
    public boolean guanzhu(int cid, final boolean guanzhu, final ImageView im1, final ImageView im2) {
        // Sends a follow or unfollow request for the user id passed as cid, with the direction
        // taken from the guanzhu flag.
        boolean[] isguanzhu = {guanzhu};
        // The query carries fromid as the current user, toid as the cid argument and ut as the
        // token. Every caller in getView passes the post author's user id here.
        String url = Contract.sGET_GUAnzhu + "?fromid=" + UserManager.getInsatance(context).getId() + "&toid=" + cid + "&ut=" + (UserManager.getInsatance(context).getToken());
        LogUtils.i("Guanzhu", "" + url);
        // The request is an asynchronous GET, and a network failure is ignored, so the icons stay
        // unchanged.
        OkHttpClientHelper.getDataAsync(context, url, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.isSuccessful()) {
                    final ResponseBody body = response.body();
                    if (body != null) {
                        final String data = body.string();
                        Log.i("Guanzhu", "<<onResponse: >>" + data);
                        try {
                            // The JSON is parsed before moving to the UI thread. A JSONException
                            // is only printed, so the icons stay as they were.
                            final JSONObject json = new JSONObject(data);
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The icons only change when status is 0 and data is true. For
                                    // example, tapping the follow icon calls guanzhu with true,
                                    // and on success the followed icon im2 appears while im1 is
                                    // hidden. An unfollow does the reverse.
                                    if (json.optInt("status") == 0) {
                                        boolean data1 = json.optBoolean("data");
                                        if (data1) {
                                            if (!guanzhu) {
                                                ToastUtils.toastS(context, "取消关注成功");
                                                im1.setVisibility(View.VISIBLE);
                                                im2.setVisibility(View.GONE);
                                            } else {
                                                ToastUtils.toastS(context, "关注成功");
                                                im2.setVisibility(View.VISIBLE);
                                                im1.setVisibility(View.GONE);
                                            }

                                        }
                                    }
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    response.body().close();
                }
            }

        }, null);

        // The return value is just the negated argument, computed before the request finishes, so
        // it says nothing about the server's answer. The callers in getView ignore it.
        isguanzhu[0] = !guanzhu;
        return isguanzhu[0];
    }

    /**
     * 收藏动态方法
     *
     * @param collectId
     * @param imageView
     */
    public void shoucang(String collectId, final CheckBox imageView) {

        // The form sends id "0", CollectType "2", the circle id as CollectId, the current user id
        // and the token.
        Map<String, String> map = new HashMap<>();
        map.put("id", "0");
        map.put("CollectType", "2");
        map.put("CollectId", collectId);
        map.put("userid", UserManager.getInsatance(context).getId() + "");
        map.put("ut", UserManager.getInsatance(context).getToken());
        LogUtils.i("shoucang", "shoucang");
        // The request is posted asynchronously, with a tag string passed as the last argument to
        // OkHttpClientHelper.
        OkHttpClientHelper.postKeyValuePairAsync(context, Contract.UserCollectionAddCollect, map, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // On a network failure the box is unchecked again, because the click had already
                // checked it.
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

                    // Reads the body as one string for logging and parsing.
                    String dat = response.body().string();
                    LogUtils.i("shoucang", "shoucang" + dat);
                    if (dat != null) {
                        try {
                            final JSONObject jsonObject = new JSONObject(dat);
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Status 0 confirms the collect and keeps the box checked. Any
                                    // other status shows a failure toast and clears the box again.
                                    if (jsonObject.optInt("status") == 0) {
                                        ToastUtils.toastS(context, "收藏成功");
                                        imageView.setChecked(true);

                                    } else {
                                        ToastUtils.toastS(context, "收藏失败");
                                        imageView.setChecked(false);

                                    }
                                }
                            });


                        } catch (JSONException e) {
                            // If the body is not JSON the exception is only printed, and the box
                            // keeps the checked state the click gave it.
                            e.printStackTrace();
                        }
                    }
                } else {
                    // On an unsuccessful response only the body is closed; the box keeps the state
                    // the click gave it.
                    response.body().close();
                }
            }
        }, "UserCollectionAddCollect");
    }

    /**
     * 收藏动态取消方法
     *
     * @param collectId
     * @param imageView
     */
    public void delCollect(String collectId, final CheckBox imageView) {
        // The GET query carries the circle id as cid and the token as ut; no user id is sent.
        String url = Contract.FriendsDelCollection + "?cid=" + collectId + "&ut=" + UserManager.getInsatance(context).getToken();
        LogUtils.i("circledetail>>>>>>", url);
        OkHttpClientHelper.getDataAsync(context, url, new Callback() {

            @Override
            public void onFailure(Request request, IOException e) {
                // On a network failure the box is checked again, because the click had already
                // unchecked it.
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
                    // The body is parsed before moving to the UI thread. A JSONException leaves
                    // the box in its clicked, unchecked state.
                    String dat = response.body().string();
                    try {
                        final JSONObject jsonObject = new JSONObject(dat);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // data 1 under status 0 clears the box; any other data or status
                                // checks it again.
                                switch (jsonObject.optInt("status")) {
                                    case 0:
                                        if (jsonObject.optInt("data") == 1) {
                                            Toast.makeText(context, "取消收藏成功", Toast.LENGTH_SHORT).show();
                                            imageView.setChecked(false);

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
                    // As in the other handlers, an unsuccessful response just has its body closed
                    // and the box is left as clicked.
                    response.body().close();
                }
            }
        }, "FriendsDelCollection");
    }
}
