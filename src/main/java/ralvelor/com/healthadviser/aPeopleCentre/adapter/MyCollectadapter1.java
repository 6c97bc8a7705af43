/*
 * Binds a list of circle posts to four row layouts (text only, image grid, video and single image)
 * and connects each row's buttons to network calls and other screens. getItemViewType picks a
 * layout from a post's circletype and image count. getView reuses a recycled row through its
 * tagged holder, fills it from the post entry, and sets fresh click listeners tied to that row's
 * position. The like, follow, collect and uncollect handlers send requests through
 * OkHttpClientHelper. On a good reply they change the clicked row's views on the UserMain
 * activity's UI thread and write the new state back into the shared list, so a later bind shows
 * it. reLoadListView replaces or extends that list and asks the list view to redraw.
 */
package ralvelor.com.healthadviser.aPeopleCentre.adapter;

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
import ralvelor.com.healthadviser.Ahome.activity.mysport.PopupActivity;
import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.aCircleHealth.activity.BigBitmap;
import ralvelor.com.healthadviser.aCircleHealth.activity.CircleDetail;
import ralvelor.com.healthadviser.aCircleHealth.adapter.GridCircleadapter;
import ralvelor.com.healthadviser.aCircleHealth.bean.CircleBean;
import ralvelor.com.healthadviser.chat.ChatActivity;
import ralvelor.com.healthadviser.contracts.Contract;
import ralvelor.com.healthadviser.usermanager.UserManager;
import ralvelor.com.healthadviser.utils.LogUtils;
import ralvelor.com.healthadviser.utils.OkHttpClientHelper;
import ralvelor.com.healthadviser.utils.ToastUtils;

/**
 * 圈子适配器
 */

public class MyCollectadapter1 extends BaseAdapter {

    /**
     * Used to inflate rows, start the detail, comment, chat and picture screens, show toasts,
     * drive Glide loads and read the current user through UserManager.
     */
    private Context context = null;
    /**
     * Id of the signed-in user, read once in the constructor. Every row type compares it with the
     * post's userid to choose between the owner layout and the other-user layout, so a change of
     * user is only seen by a new adapter.
     */
    int userId = 0;

    /**
     * Entries behind the rows. The constructor replaces this empty default with the caller's list
     * itself, so the caller and the adapter share one list, which reLoadListView and the reply
     * handlers change in place.
     */
    private List<CircleBean.DataBean> list = new ArrayList<>();

    /**
     * Fetched from the context's system service in the constructor and used by getView to inflate
     * each row type's layout when no recycled view is offered.
     */
    private LayoutInflater inflater = null;

    /**
     * Row type numbers must stay within 0 to 3, because getViewTypeCount returns 4 and a list view
     * expects every type below that count. getItemViewType decides which one a post gets.
     */
    private static final int TYPE0 = 0;   //文字拦
    private static final int TYPE1 = 1;   //九图
    private static final int TYPE2 = 2;   //视频
    private static final int TYPE3 = 3;   //单图

    /**
     * Host screen. getView calls its popup1 from the more button of the user's own posts and its
     * popup2 for other users' posts. The reply handlers use its runOnUiThread to change views
     * after a network answer.
     */
    ralvelor.com.healthadviser.aCircleHealth.activity.UserMain activity;

    /**
     * Keeps the context, the caller's list by reference and the host screen, then reads the
     * current user id and the layout inflater that getView needs.
     */
    public MyCollectadapter1(Context context, List<CircleBean.DataBean> list,
                             ralvelor.com.healthadviser.aCircleHealth.activity.UserMain userMain) {
        this.context = context;
        this.list = list;
        activity = userMain;
        userId = UserManager.getInsatance(context).getId();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    /**
     * The count follows the shared list directly, so it changes as soon as that list is changed in
     * place. The list view only redraws after notifyDataSetChanged.
     */
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    /**
     * The position doubles as the row id, so ids move with the entries when the list is cleared or
     * grows.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Picks the layout from the post. For example, circletype 0 gives TYPE0, circletype 2 gives
     * TYPE2, circletype 1 with one image gives TYPE3, circletype 1 with three images gives TYPE1,
     * and circletype 1 with no images or any other circletype falls to TYPE0.
     */
    @Override
    public int getItemViewType(int position) {
        // The image list is fetched before the type is known, but its size is only read when
        // circletype is 1.
        List<CircleBean.DataBean.ImagepathBean> list_imag = list.get(position).getImagepath();
        if (list.get(position).getCircletype() == 0)
            return TYPE0;
        // For circletype 1 the image count decides between the single-image row and the grid. An
        // empty image list passes both size tests and reaches the final return.
        if (list.get(position).getCircletype() == 1) {
            if (list_imag.size() == 1)
                return TYPE3;
            else if (list_imag.size() > 1)
                return TYPE1;
        } else if (list.get(position).getCircletype() == 2)
            return TYPE2;
        // Fallback for circletype 1 with an empty image list and for any circletype other than 0,
        // 1 or 2. These posts show as text rows.
        return TYPE0;
    }

    //返回一共有多少种类型
    @Override
    public int getViewTypeCount() {
        // Must equal the number of row types. The list view then keeps recycled views apart per
        // type, so convertView always has the layout of the type requested, and each case's holder
        // cast matches.
        return 4;
    }

    /**
     * Fills one row. It gets the type, then either reuses convertView with its tagged holder or
     * inflates the type's layout and tags it with a new holder. It then sets the texts, follow and
     * collect state, like icon, counts and head image, and replaces every click listener so the
     * reused view acts on this position.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {

        // Computed with the same rules the list view used when it chose convertView, so the branch
        // and the recycled layout agree.
        final int type = getItemViewType(position);
        switch (type) {
            case TYPE0:
                // Final so the click listeners created below can reach this row's views.
                final ViewHolder0 holder;
                if (convertView == null) {
                    // Inflated with the parent but not attached, as the list view attaches the
                    // returned row itself.
                    convertView = inflater.inflate(R.layout.circle_list0, viewGroup, false);
                    holder = new ViewHolder0(convertView);
                    // The holder is stored on the view so a later reuse of this row skips the
                    // lookups.
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder0) convertView.getTag();
                }
                // Appending an empty string turns a null name, interval or content into the text
                // "null" rather than passing null to setText.
                holder.circle_name.setText(list.get(position).getName() + "");
                holder.circle_time.setText(list.get(position).getInterval() + "");
                holder.circle_content.setText(list.get(position).getContent() + "");
                //我的
                if (userId == list.get(position).getUserid()) {
                    // Own post: the other-user block is hidden, the own label is shown, and the
                    // more button opens popup1 for this post's circleid.
                    holder.circlr_other.setVisibility(View.GONE);
                    holder.tv_circle_my.setVisibility(View.VISIBLE);
                    holder.line_foot_more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            activity.popup1(list.get(position).getCircleid());
                        }
                    });
                }
                //其他人
                else {
                    // For other users, isfollow 0 shows the followed icon, 1 shows the follow icon
                    // and 2 shows the mutual label. Any other value leaves the three views as the
                    // recycled row had them.
                    switch (list.get(position).getIsfollow()) {
                        case 0:
                            holder.circle_guanzhu.setVisibility(View.GONE);
                            holder.circle_yiguanzhu.setVisibility(View.VISIBLE);
                            holder.circle_huxiang.setVisibility(View.GONE);
                            break;
                        case 1:
                            holder.circle_guanzhu.setVisibility(View.VISIBLE);
                            holder.circle_yiguanzhu.setVisibility(View.GONE);
                            holder.circle_huxiang.setVisibility(View.GONE);
                            break;
                        case 2:  //相互关注
                            holder.circle_guanzhu.setVisibility(View.GONE);
                            holder.circle_yiguanzhu.setVisibility(View.GONE);
                            holder.circle_huxiang.setVisibility(View.VISIBLE);
                            break;
                    }
                    // The follow icon sends a follow request (true). The followed icon sends an
                    // unfollow (false), and the mutual label sends a follow as well. Each passes
                    // the poster's userid, not the circle id.
                    holder.circle_guanzhu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // guanzhu's returned flag is not used here. The icons change later,
                            // inside guanzhu's reply handler.
                            guanzhu(list.get(position).getUserid(), true, holder.circle_guanzhu,
                                    holder.circle_yiguanzhu);
                        }
                    });
                    holder.circle_yiguanzhu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            guanzhu(list.get(position).getUserid(), false, holder.circle_guanzhu,
                                    holder.circle_yiguanzhu);
                        }
                    });
                    holder.circle_huxiang.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            guanzhu(list.get(position).getUserid(), true, holder.circle_guanzhu,
                                    holder.circle_yiguanzhu);
                        }
                    });
                    // The other-user block must be visible for the collect box and follow views to
                    // be reachable.
                    holder.circlr_other.setVisibility(View.VISIBLE);
                    //根据是否收藏改变收藏状态  0收藏  1未收藏
                    switch (list.get(position).getIscollect()) {
                        // iscollect 0 marks a collected post and ticks the box, while 1 leaves it
                        // unticked. shoucang later writes 0 and delCollect writes 1. Other values
                        // keep the recycled row's tick.
                        case 0: {
                            holder.circle_shoucang.setVisibility(View.VISIBLE);
                            holder.circle_shoucang.setChecked(true);
                        }
                        break;
                        case 1: {
                            holder.circle_shoucang.setVisibility(View.VISIBLE);
                            holder.circle_shoucang.setChecked(false);
                        }
                        break;
                    }
                    // A CheckBox flips its checked state before its click listener runs, so
                    // isChecked here is already the new state. Ticking calls shoucang and
                    // unticking calls delCollect, and each handler puts the tick back when the
                    // server refuses.
                    holder.circle_shoucang.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (holder.circle_shoucang.isChecked()) {
                                // The circle id is sent as a string, and the handlers compare it
                                // with each entry's circleid as text.
                                shoucang(list.get(position).getCircleid() + "", holder.circle_shoucang);
                            } else {
                                delCollect(list.get(position).getCircleid() + "", holder.circle_shoucang);
                            }
                        }
                    });

                    holder.circlr_other.setVisibility(View.VISIBLE);
                    holder.tv_circle_my.setVisibility(View.GONE);
                    // The more button for another user's post opens popup2 with this post's
                    // circleid.
                    holder.line_foot_more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            activity.popup2(list.get(position).getCircleid());
                        }
                    });
                }
                //点赞
                switch (list.get(position).getIspraise()) {
                    // ispraise 0 shows the plain icon and 1 shows the liked icon. zan writes 1
                    // after a good reply, and other values keep the recycled icon.
                    case 0:
                        holder.iamg_circle_zan.setImageResource(R.drawable.zan);
                        break;
                    case 1:
                        holder.iamg_circle_zan.setImageResource(R.drawable.dianzan);
                        break;
                }
                // Each tap sends a like request. The icon only changes once a reply with status 0
                // comes back.
                holder.line_foot_zan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        zan(list.get(position).getCircleid(), holder.iamg_circle_zan, holder.tv_circle_zan);

                    }
                });

                holder.line_foot_comment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the comment screen for this post, passing the circle id as text
                        // and parentid "0".
                        Intent intent = new Intent(context, PopupActivity.class);
                        intent.putExtra("cid", list.get(position).getCircleid() + "");
                        intent.putExtra("parentid", "0");
                        context.startActivity(intent);
                    }
                });

                holder.line_foot_siliao.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reads the user id fresh from UserManager here. The user's own post gets
                        // a toast, a post with a null easemobid does nothing, and any other post
                        // opens the chat.
                        if (list.get(position).getUserid() == UserManager.getInsatance(context).getId()) {
                            ToastUtils.toastS(context, "您不能与自己聊天");
                        } else if (list.get(position).getEasemobid() != null) {
                            // The chat screen receives chatType 1, the poster's easemobid as
                            // userId, the poster's name and type "0" in one Bundle.
                            Intent chatIntent = new Intent(context, ChatActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("chatType", 1);
                            bundle.putString("userId", "" + list.get(position).getEasemobid());
                            bundle.putString("name", list.get(position).getName());
                            bundle.putString("type", 0 + "");
                            chatIntent.putExtras(bundle);
                            context.startActivity(chatIntent);
                        }

                    }
                });

                // The counts come from the entry as it was loaded, and zan's reply does not
                // rewrite them.
                holder.tv_circle_zan.setText("" + list.get(position).getPraisecount());
                holder.tvcircle_comment.setText("" + list.get(position).getCommentcount());
                // Glide's into on a reused ImageView cancels that view's earlier load, so a
                // recycled row does not end up showing the previous poster's head image.
                Glide.with(context).load(list.get(position).getHeadimgpath()).into(holder.circle_head);
                break;

            // Grid row for posts with several images. It follows the text row's steps and adds a
            // detail screen on the head and a grid adapter for the images.
            case TYPE1:
                final ViewHolder1 holder1;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.circle_list1, viewGroup, false);
                    holder1 = new ViewHolder1(convertView);
                    convertView.setTag(holder1);
                } else {
                    holder1 = (ViewHolder1) convertView.getTag();
                }
                holder1.circle_name.setText(list.get(position).getName() + "");
                holder1.circle_time.setText(list.get(position).getInterval() + "");
                holder1.circle_content.setText(list.get(position).getContent() + "");
                // For other users' posts this first isfollow check is overwritten by the switch
                // below. On the user's own posts it is the only follow state set.
                if (list.get(position).getIsfollow() == 0) {
                    holder1.circle_guanzhu.setVisibility(View.VISIBLE);
                    holder1.circle_yiguanzhu.setVisibility(View.GONE);
                } else {
                    holder1.circle_guanzhu.setVisibility(View.GONE);
                    holder1.circle_yiguanzhu.setVisibility(View.VISIBLE);
                }

                // The owner test uses the userId field read in the constructor, as in the text
                // row.
                if (userId == list.get(position).getUserid()) {

                    holder1.circlr_other.setVisibility(View.GONE);
                    holder1.tv_circle_my.setVisibility(View.VISIBLE);
                    holder1.line_foot_more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            activity.popup1(list.get(position).getCircleid());

                        }
                    });
                } else {
                    // Same mapping as the text row: 0 followed, 1 follow, 2 mutual, with other
                    // values left as recycled.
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
                    // The mutual label sends a follow request with the same two icons as the
                    // follow icon.
                    holder1.circle_huxiang.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            guanzhu(list.get(position).getUserid(), true, holder1.circle_guanzhu,
                                    holder1.circle_yiguanzhu);

                        }
                    });
                    holder1.circle_guanzhu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            guanzhu(list.get(position).getUserid(), true, holder1.circle_guanzhu,
                                    holder1.circle_yiguanzhu);

                        }
                    });
                    holder1.circle_yiguanzhu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            guanzhu(list.get(position).getUserid(), false, holder1.circle_guanzhu,
                                    holder1.circle_yiguanzhu);

                        }
                    });
                    holder1.circlr_other.setVisibility(View.VISIBLE);
                    // Same collect mapping as the text row: 0 ticks the box and 1 unticks it.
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
                        public void onClick(View view) {

                            // isChecked already holds the state after the click's flip, as in the
                            // text row.
                            if (holder1.circle_shoucang.isChecked()) {
                                //收藏
                                shoucang(list.get(position).getCircleid() + "", holder1.circle_shoucang);
                            } else {
                                //取消收藏
                                delCollect(list.get(position).getCircleid() + "", holder1.circle_shoucang);
                            }


                        }
                    });
                    holder1.tv_circle_my.setVisibility(View.GONE);
                    // popup2 is only wired for other users' posts. The owner branch above wires
                    // popup1.
                    holder1.line_foot_more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            activity.popup2(list.get(position).getCircleid());
                        }
                    });
                }
                // Tapping the head area opens the post detail with the head image urls of everyone
                // in the praise list, the circle id as text and the poster's easemobid as moid.
                holder1.head.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, CircleDetail.class);
                        ArrayList<String> list_string = new ArrayList<String>();
                        // Copies each praiser's head image url in list order. A null url becomes
                        // the string "null" because of the appended empty string.
                        for (int i = 0; i < list.get(position).getPraiselist().size(); i++) {
                            list_string.add(list.get(position).getPraiselist().get(i).getHeadimgurl() + "");
                        }
                        intent.putStringArrayListExtra("list", list_string);
                        intent.putExtra("cid", list.get(position).getCircleid() + "");
                        intent.putExtra("moid", list.get(position).getEasemobid());
                        context.startActivity(intent);
                    }
                });
                // Like icon mapping: 0 plain and 1 liked, the same as the other row types.
                switch (list.get(position).getIspraise()) {
                    case 0:
                        holder1.iamg_circle_zan.setImageResource(R.drawable.zan);
                        break;
                    case 1:
                        holder1.iamg_circle_zan.setImageResource(R.drawable.dianzan);
                        break;
                }


                holder1.line_foot_comment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, PopupActivity.class);
                        intent.putExtra("cid", list.get(position).getCircleid() + "");
                        intent.putExtra("parentid", "0");
                        context.startActivity(intent);
                    }
                });
                holder1.line_foot_siliao.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The same self-chat check and Bundle as the text row.
                        if (list.get(position).getUserid() == UserManager.getInsatance(context).getId()) {
                            ToastUtils.toastS(context, "您不能与自己聊天");
                        } else if (list.get(position).getEasemobid() != null) {
                            Intent chatIntent = new Intent(context, ChatActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("chatType", 1);
                            bundle.putString("userId", "" + list.get(position).getEasemobid());
                            bundle.putString("name", list.get(position).getName());
                            bundle.putString("type", 0 + "");
                            chatIntent.putExtras(bundle);
                            context.startActivity(chatIntent);
                        }
                    }
                });
                holder1.line_foot_zan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        zan(list.get(position).getCircleid(), holder1.iamg_circle_zan, holder1.tv_circle_zan);
                    }
                });

                holder1.tv_circle_zan.setText("" + list.get(position).getPraisecount());
                holder1.tvcircle_comment.setText("" + list.get(position).getCommentcount());

                Glide.with(context).load(list.get(position).getHeadimgpath()).into(holder1.circle_head);
                // A new grid adapter is built over this post's image list on every bind, so a
                // recycled grid never keeps the previous post's pictures.
                GridCircleadapter adapter = new GridCircleadapter(context, list.get(position).getImagepath());
                holder1.gridView_circle.setAdapter(adapter);
                break;
            // Video row for circletype 2. It follows the text row's steps and adds the player.
            case TYPE2:

                final ViewHolder2 holder2;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.ciecle_list2, viewGroup, false);
                    holder2 = new ViewHolder2(convertView);
                    convertView.setTag(holder2);
                } else {
                    holder2 = (ViewHolder2) convertView.getTag();
                }


                holder2.circle_name.setText(list.get(position).getName() + "");
                holder2.circle_time.setText(list.get(position).getInterval() + "");
                holder2.circle_content.setText(list.get(position).getContent() + "");
                // This preliminary follow state is replaced by the switch below for other users'
                // posts.
                if (list.get(position).getIsfollow() == 0) {
                    holder2.circle_guanzhu.setVisibility(View.VISIBLE);
                    holder2.circle_yiguanzhu.setVisibility(View.GONE);
                } else {
                    holder2.circle_guanzhu.setVisibility(View.GONE);
                    holder2.circle_yiguanzhu.setVisibility(View.VISIBLE);
                }

                if (userId == list.get(position).getUserid()) {
                    holder2.circlr_other.setVisibility(View.GONE);
                    holder2.tv_circle_my.setVisibility(View.VISIBLE);
                    holder2.line_foot_more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            activity.popup1(list.get(position).getCircleid());
                        }
                    });
                } else {
                    // Follow mapping: 0 followed, 1 follow, 2 mutual. Other values keep the
                    // recycled views.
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
                    holder2.circle_guanzhu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            guanzhu(list.get(position).getUserid(), true, holder2.circle_guanzhu,
                                    holder2.circle_yiguanzhu);
                        }
                    });

                    holder2.circle_yiguanzhu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            guanzhu(list.get(position).getUserid(), false, holder2.circle_guanzhu,
                                    holder2.circle_yiguanzhu);
                        }
                    });
                    holder2.circle_huxiang.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            guanzhu(list.get(position).getUserid(), true, holder2.circle_guanzhu,
                                    holder2.circle_yiguanzhu);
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
                        public void onClick(View view) {

                            // The new checked state decides between adding and removing the
                            // collection entry.
                            if (holder2.circle_shoucang.isChecked()) {
                                //收藏
                                shoucang(list.get(position).getCircleid() + "", holder2.circle_shoucang);
                            } else {
                                //取消收藏
                                delCollect(list.get(position).getCircleid() + "", holder2.circle_shoucang);
                            }


                        }
                    });
                    holder2.tv_circle_my.setVisibility(View.GONE);
                    holder2.line_foot_more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            activity.popup2(list.get(position).getCircleid());
                        }
                    });
                }


                // Like icon mapping: 0 plain and 1 liked.
                switch (list.get(position).getIspraise()) {
                    case 0:
                        holder2.iamg_circle_zan.setImageResource(R.drawable.zan);
                        break;
                    case 1:
                        holder2.iamg_circle_zan.setImageResource(R.drawable.dianzan);
                        break;
                }
                holder2.line_foot_zan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        zan(list.get(position).getCircleid(), holder2.iamg_circle_zan, holder2.tv_circle_zan);

                    }
                });
                holder2.line_foot_comment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, PopupActivity.class);
                        intent.putExtra("cid", list.get(position).getCircleid() + "");
                        intent.putExtra("parentid", "0");
                        context.startActivity(intent);
                    }
                });
                holder2.line_foot_siliao.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The same self-chat check and chat Bundle as the other rows.
                        if (list.get(position).getUserid() == UserManager.getInsatance(context).getId()) {
                            ToastUtils.toastS(context, "您不能与自己聊天");
                        } else if (list.get(position).getEasemobid() != null) {
                            Intent chatIntent = new Intent(context, ChatActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("chatType", 1);
                            bundle.putString("userId", "" + list.get(position).getEasemobid());
                            bundle.putString("name", list.get(position).getName());
                            bundle.putString("type", 0 + "");
                            chatIntent.putExtras(bundle);
                            context.startActivity(chatIntent);
                        }
                    }
                });
                // The post's video url is handed to the player with two null arguments on every
                // bind, so a recycled player switches to this post's video.
                holder2.player_circle.setUp(list.get(position).getVideopath(), null, null);

                holder2.tv_circle_zan.setText("" + list.get(position).getPraisecount());
                holder2.tvcircle_comment.setText("" + list.get(position).getCommentcount());


                // Head image load for the video row. Glide cancels the reused view's earlier load.
                Glide.with(context).load(list.get(position).getHeadimgpath()).into(holder2.circle_head);
                break;
            // Single-image row for circletype 1 with exactly one image. It adds the picture and a
            // full-size viewer.
            case TYPE3:
                final ViewHolder3 holder3;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.circle_list3, viewGroup, false);
                    holder3 = new ViewHolder3(convertView);
                    convertView.setTag(holder3);
                } else {
                    holder3 = (ViewHolder3) convertView.getTag();
                }
                holder3.circle_name.setText(list.get(position).getName() + "");
                holder3.circle_time.setText(list.get(position).getInterval() + "");
                holder3.circle_content.setText(list.get(position).getContent() + "");
                // Preliminary follow state, which the switch below replaces for other users'
                // posts.
                if (list.get(position).getIsfollow() == 0) {
                    holder3.circle_guanzhu.setVisibility(View.VISIBLE);
                    holder3.circle_yiguanzhu.setVisibility(View.GONE);
                } else {
                    holder3.circle_guanzhu.setVisibility(View.GONE);
                    holder3.circle_yiguanzhu.setVisibility(View.VISIBLE);
                }

                if (userId == list.get(position).getUserid()) {
                    holder3.circlr_other.setVisibility(View.GONE);
                    holder3.tv_circle_my.setVisibility(View.VISIBLE);
                    holder3.line_foot_more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            activity.popup1(list.get(position).getCircleid());
                        }
                    });
                } else {
                    // Follow mapping: 0 followed, 1 follow, 2 mutual.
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
                    holder3.circle_huxiang.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            guanzhu(list.get(position).getUserid(), true, holder3.circle_guanzhu,
                                    holder3.circle_yiguanzhu);
                        }
                    });
                    holder3.circle_guanzhu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            guanzhu(list.get(position).getUserid(), true, holder3.circle_guanzhu,
                                    holder3.circle_yiguanzhu);
                        }
                    });
                    holder3.circle_yiguanzhu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            guanzhu(list.get(position).getUserid(), false, holder3.circle_guanzhu,
                                    holder3.circle_yiguanzhu);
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
                    // Collect toggle: a tick after the flip adds the collection, and no tick
                    // removes it.
                    holder3.circle_shoucang.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            if (holder3.circle_shoucang.isChecked()) {
                                //收藏
                                shoucang(list.get(position).getCircleid() + "", holder3.circle_shoucang);
                            } else {
                                //取消收藏
                                delCollect(list.get(position).getCircleid() + "", holder3.circle_shoucang);
                            }


                        }
                    });
                    holder3.tv_circle_my.setVisibility(View.GONE);
                    holder3.line_foot_more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            activity.popup2(list.get(position).getCircleid());
                        }
                    });
                }
                // Like icon mapping: 0 plain and 1 liked.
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
                    public void onClick(View view) {

                        Intent intent = new Intent(context, PopupActivity.class);
                        intent.putExtra("cid", list.get(position).getCircleid() + "");
                        intent.putExtra("parentid", "0");
                        context.startActivity(intent);
                    }
                });
                holder3.line_foot_siliao.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The same self-chat check as the other rows.
                        if (list.get(position).getUserid() == UserManager.getInsatance(context).getId()) {
                            ToastUtils.toastS(context, "您不能与自己聊天");
                        } else if (list.get(position).getEasemobid() != null) {
                            Intent chatIntent = new Intent(context, ChatActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("chatType", 1);
                            bundle.putString("userId", "" + list.get(position).getEasemobid());
                            bundle.putString("name", list.get(position).getName());
                            bundle.putString("type", 0 + "");
                            chatIntent.putExtras(bundle);
                            context.startActivity(chatIntent);
                        }

                    }
                });
                holder3.line_foot_zan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        zan(list.get(position).getCircleid(), holder3.iamg_circle_zan, holder3.tv_circle_zan);
                    }
                });

                holder3.tv_circle_zan.setText("" + list.get(position).getPraisecount());
                holder3.tvcircle_comment.setText("" + list.get(position).getCommentcount());

                Glide.with(context).load(list.get(position).getHeadimgpath()).into(holder3.circle_head);
                // get(0) is always in range here, because getItemViewType returns TYPE3 only when
                // the image list has exactly one item.
                Glide.with(context).
                        load(list.get(position).getImagepath().get(0).getImgpath())
                        .into(holder3.iamge_circle_one);

                // Tapping the picture opens the full-size viewer with that same first image url.
                holder3.iamge_circle_one.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, BigBitmap.class);
                        intent.putExtra("url", list.get(position).getImagepath().get(0).getImgpath());
                        context.startActivity(intent);
                    }
                });

                break;
        }
        // The same view is returned whether it was reused or newly inflated. Its tag holds the
        // holder for the next reuse.
        return convertView;
    }

    /**
     * 刷新数据
     */
    public void reLoadListView(List<CircleBean.DataBean> _list, boolean isClear) {
        // isClear true replaces the entries and false appends them. For example, with 10 rows
        // shown and 10 new entries, false gives 20 rows and true gives 10.
        if (isClear) {
            // Clears the list shared with the caller, since the constructor kept the caller's list
            // itself.
            list.clear();
        }
        list.addAll(_list);
        // Makes the list view bind its visible rows again, which also shows states the reply
        // handlers wrote into the entries.
        notifyDataSetChanged();
    }

    /**
     * 点赞
     */

    public void zan(int cid, final ImageView imageView, final TextView textView) {
        // Form fields: the current user id as uid, the circle id as cid and the user's token as
        // ut, all as strings.
        Map<String, String> map = new HashMap<>();
        map.put("uid", UserManager.getInsatance(context).getId() + "");
        map.put("cid", cid + "");
        map.put("ut", UserManager.getInsatance(context).getToken());
        // Sent as an asynchronous form post with no tag. The callback below handles the answer.
        OkHttpClientHelper.postKeyValuePairAsync(context, Contract.sGET_USER_PRISE, map, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(Response response) throws IOException {
                // A network failure or a non-success HTTP code leaves the icon and the entry
                // unchanged.
                if (response.isSuccessful()) {
                    final ResponseBody body = response.body();
                    // A missing body ends the handling, and nothing in the row changes.
                    if (body == null) {
                        return;
                    }
                    // string() reads the whole body and closes it, so this branch needs no
                    // separate close.
                    String data = body.string();
                    Log.i("CircleKUsit", "onResponse: >>>" + data);
                    try {
                        final JSONObject object = new JSONObject(data);
                        // Only status 0 counts as a recorded like. Any other status leaves the row
                        // as it is.
                        if (object.optInt("status") == 0) {
                            object.optInt("data");
                            //点赞
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // View changes run inside runOnUiThread so they happen on the
                                    // UI thread whatever thread delivers the callback.
                                    imageView.setImageResource(R.drawable.dianzan);
                                // The entry keeps it too, for the row's next bind.
                                for (CircleBean.DataBean item : list) {
                                    // Every entry with this circle id is marked liked, so a later
                                    // bind after scrolling or reloading still shows the liked
                                    // icon.
                                    if (item.getCircleid() == cid) {
                                        item.setIspraise(1);
                                    }
                                }
                                }
                            });
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    // On a non-success code the body is closed unread so the connection is
                    // released.
                    response.body().close();
                }
            }
        }, null);
    }

    /*
    关注
     */
    public boolean guanzhu(int cid, boolean guanzhu, final ImageView im1, final ImageView im2) {
        // A one-slot array that an inner class could change. Only the outer line near the end
        // writes it.
        final boolean[] isguanzhu = {guanzhu};
        // GET url with fromid set to the current user, toid set to the passed id (the poster's
        // userid at every call site) and the token as ut.
        String url = Contract.sGET_GUAnzhu + "?fromid=" + UserManager.getInsatance(context).getId() + "&toid=" +
                cid + "&ut=" + UserManager.getInsatance(context).getToken();
        // log the url without the user token
        LogUtils.i("Guanzhu", "" + url.substring(0, url.indexOf("&ut=")));
        // Asynchronous GET with no tag. A failure is ignored and leaves the icons unchanged.
        OkHttpClientHelper.getDataAsync(context, url, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(Response response) throws IOException {
                // Non-success codes skip to the close below, and the row keeps its icons.
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    if (body == null) {
                        return;
                    }
                    String data = body.string();
                    Log.i("Guanzhu", "<<onResponse: >>" + data);
                    try {
                        // Parsed on the callback's thread. Reading the status and changing views
                        // both happen inside runOnUiThread.
                        final JSONObject json = new JSONObject(data);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A change needs both status 0 and a data value of true. Anything
                                // else leaves the icons and entries as they were.
                                if (json.optInt("status") == 0) {
                                    boolean isSuccess = json.optBoolean("data");
                                    if (isSuccess) {
                                        // The poster's entries keep it too, for their rows' next bind.
                                        for (CircleBean.DataBean item : list) {
                                            if (item.getUserid() == cid) {
                                                // Following writes 0 and unfollowing writes 1,
                                                // matching getView where 0 shows the followed icon.
                                                // For example, following user 7 marks every post by
                                                // user 7, though only the clicked row changes now.
                                                item.setIsfollow(guanzhu ? 0 : 1);
                                            }
                                        }
                                        // At every call site im1 is the follow icon and im2 the
                                        // followed icon. The mutual label keeps its visibility
                                        // until the row is bound again.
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
                } else {
                    response.body().close();
                }
            }
        }, null);
        // The result is the opposite of the request flag and is set as soon as the request is
        // queued, before any reply arrives, so it does not reflect the server's answer.
        isguanzhu[0] = !guanzhu;
        return isguanzhu[0];
    }

    /*
     *  收藏圈子
     */
    public void shoucang(String collectId, final CheckBox imageView) {
        // Form fields: fixed id 0 and CollectType 2, the circle id as CollectId, the current user
        // id and the token.
        Map<String, String> map = new HashMap<>();
        map.put("id", 0 + "");
        map.put("CollectType", 2 + "");
        map.put("CollectId", collectId);
        map.put("userid", UserManager.getInsatance(context).getId() + "");
        map.put("ut", UserManager.getInsatance(context).getToken());
        LogUtils.i("shoucang", "shoucang");
        // Posted asynchronously with the tag "UserCollectionAddCollect" as the last argument.
        OkHttpClientHelper.postKeyValuePairAsync(context, Contract.UserCollectionAddCollect, map, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // A network failure shows a failure toast and unticks the box, undoing the tick
                // the click made.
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
                    // Reads and closes the body. A parse error below is only printed, and the box
                    // keeps the click's tick.
                    final String dat = response.body().string();
                    LogUtils.i("shoucang", "shoucang" + dat);
                    if (dat != null) {
                        try {
                            final JSONObject jsonObject = new JSONObject(dat);
                            // Status handling runs on the UI thread because it toasts and changes
                            // the CheckBox.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // On a non-zero status a toast is shown and the CheckBox is
                                    // unticked again.
                                    if (jsonObject.optInt("status") == 0) {
                                        // On success the box is set ticked again, which it already
                                        // is after the click.
                                        ToastUtils.toastS(context, "收藏成功");
                                        imageView.setChecked(true);
                                    // The entry keeps it too, for the row's next bind.
                                    for (CircleBean.DataBean item : list) {
                                        // The circle id is compared as text because collectId
                                        // arrives as a string. For example, circleid 42 becomes
                                        // "42" and matches.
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
                    // A non-success code closes the body unread, and the box keeps the click's
                    // tick.
                    response.body().close();
                }
            }
        }, "UserCollectionAddCollect");
    }

    /**
     * 取消收藏
     */
    public void delCollect(String collectId, final CheckBox imageView) {
        // GET url carrying only the circle id as cid and the token as ut. No user id is added
        // here, unlike shoucang's form.
        String url = Contract.FriendsDelCollection + "?cid=" + collectId + "&ut=" + UserManager.getInsatance(context).getToken();
        // log the url without the user token
        LogUtils.i("circledetail>>>>>>", url.substring(0, url.indexOf("&ut=")));
        // Sent asynchronously with the tag "FriendsDelCollection".
        OkHttpClientHelper.getDataAsync(context, url, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // A network failure shows a failure toast and ticks the box again, undoing the
                // click's untick.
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
                // Only a successful HTTP code is parsed. Otherwise the body is closed below and
                // the box stays unticked.
                if (response.isSuccessful()) {
                    String dat = response.body().string();
                    try {
                        final JSONObject jsonObject = new JSONObject(dat);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Any status other than 0 shows a failure message and ticks the
                                // CheckBox again.
                                switch (jsonObject.optInt("status")) {
                                    case 0: {
                                        // Removal counts as done only when status is 0 and data is
                                        // 1. Status 0 with any other data shows the failure toast
                                        // and re-ticks the box.
                                        if (jsonObject.optInt("data") == 1) {
                                            Toast.makeText(context, "取消收藏成功", Toast.LENGTH_SHORT).show();
                                            imageView.setChecked(false);
                                        // The entry keeps it too, for the row's next bind.
                                        for (CircleBean.DataBean item : list) {
                                            if ((item.getCircleid() + "").equals(collectId)) {
                                                // Marks every entry with this circle id as not
                                                // collected, the value getView shows as an unticked
                                                // box.
                                                item.setIscollect(1);
                                            }
                                        }
                                        } else {
                                            Toast.makeText(context, "取消收藏失败", Toast.LENGTH_SHORT).show();
                                            imageView.setChecked(true);
                                        }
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
                        // A malformed reply is only printed, and the box keeps the state the click
                        // gave it.
                        e.printStackTrace();
                    }

                } else {
                    response.body().close();
                }
            }
        }, "FriendsDelCollection");
    }

    /**
     * Views of the text row, found once at inflation and stored in the row's tag, so reuse skips
     * the lookups. Header views are searched under head and action views under foot, so the
     * lookups stay inside those two sections of the layout.
     */
    class ViewHolder0 {
        LinearLayout head, foot;
        ImageView
                circle_head,//头像
                image_circle_level,//等级
                circle_guanzhu,//关注
                circle_yiguanzhu;//已关注
        CheckBox
                circle_shoucang;
        TextView
                circle_huxiang,//互相关注
                circle_name,
                circle_time,
                circle_content,
                tv_circle_my;
        LinearLayout circlr_other,
                line_user;
        ImageView iamg_circle_zan;
        TextView tv_circle_zan,
                tvcircle_comment;
        LinearLayout line_foot_zan,
                line_foot_siliao,
                line_foot_comment,
                line_foot_more;

        /**
         * head and foot must be found first, because every later lookup searches inside one of
         * them.
         */
        public ViewHolder0(View view) {
            // Each row type's layout uses its own ids for the head and foot containers, ending in
            // the type number.
            head = view.findViewById(R.id.circle_list_head0);
            foot = view.findViewById(R.id.circle_list_foot0);
            circle_head = head.findViewById(R.id.circle_head);//头像
            image_circle_level = head.findViewById(R.id.image_circle_level);//等级
            circle_shoucang = head.findViewById(R.id.circle_shoucang);//收藏
            circle_guanzhu = head.findViewById(R.id.circle_guanzhu);//关注
            circle_yiguanzhu = head.findViewById(R.id.circle_yiguanzhu);//已关注
            circle_huxiang = head.findViewById(R.id.circle_huxiang);//互相关注
            circle_name = head.findViewById(R.id.circle_name);
            circle_time = head.findViewById(R.id.circle_time);
            circle_content = head.findViewById(R.id.circle_content);
            tv_circle_my = head.findViewById(R.id.tv_circle_my);
            line_user = head.findViewById(R.id.line_user);
            circlr_other = head.findViewById(R.id.circlr_other);

            // Action bar views: like icon and count, comment count, and the like, chat, comment
            // and more buttons.
            iamg_circle_zan = foot.findViewById(R.id.iamg_circle_zan);
            tv_circle_zan = foot.findViewById(R.id.tv_circle_zan);
            tvcircle_comment = foot.findViewById(R.id.tvcircle_comment);
            line_foot_zan = foot.findViewById(R.id.line_foot_zan);
            line_foot_siliao = foot.findViewById(R.id.line_foot_siliao);
            line_foot_comment = foot.findViewById(R.id.line_foot_comment);
            line_foot_more = foot.findViewById(R.id.line_foot_more);
        }
    }

    /**
     * Views of the grid row. These are the same header and action views as the text row, plus the
     * image grid.
     */
    class ViewHolder1 {
        LinearLayout head, foot;
        ImageView
                circle_head,//头像
                image_circle_level,//等级
                circle_guanzhu,//关注
                circle_yiguanzhu;//已关注
        CheckBox
                circle_shoucang;
        TextView
                circle_huxiang,//互相关注
                circle_name,
                circle_time,
                circle_content,
                tv_circle_my;
        LinearLayout circlr_other,
                line_user;
        ImageView iamg_circle_zan;
        TextView tv_circle_zan,
                tvcircle_comment;
        LinearLayout line_foot_zan,
                line_foot_siliao,
                line_foot_comment,
                line_foot_more;
        GridView gridView_circle;

        /**
         * Finds the header and action views inside their containers and the grid from the row
         * root.
         */
        public ViewHolder1(View view) {
            head = view.findViewById(R.id.circle_list_head1);
            foot = view.findViewById(R.id.circle_list_foot1);
            circle_head = head.findViewById(R.id.circle_head);//头像
            image_circle_level = head.findViewById(R.id.image_circle_level);//等级
            circle_shoucang = head.findViewById(R.id.circle_shoucang);//收藏
            circle_guanzhu = head.findViewById(R.id.circle_guanzhu);//关注
            circle_yiguanzhu = head.findViewById(R.id.circle_yiguanzhu);//已关注
            circle_huxiang = head.findViewById(R.id.circle_huxiang);//互相关注
            circle_name = head.findViewById(R.id.circle_name);
            circle_time = head.findViewById(R.id.circle_time);
            circle_content = head.findViewById(R.id.circle_content);
            tv_circle_my = head.findViewById(R.id.tv_circle_my);
            line_user = head.findViewById(R.id.line_user);
            circlr_other = head.findViewById(R.id.circlr_other);

            // The grid is looked up from the row root rather than from head or foot.
            gridView_circle = view.findViewById(R.id.gridView_circle);


            iamg_circle_zan = foot.findViewById(R.id.iamg_circle_zan);
            tv_circle_zan = foot.findViewById(R.id.tv_circle_zan);
            tvcircle_comment = foot.findViewById(R.id.tvcircle_comment);
            line_foot_zan = foot.findViewById(R.id.line_foot_zan);
            line_foot_siliao = foot.findViewById(R.id.line_foot_siliao);
            line_foot_comment = foot.findViewById(R.id.line_foot_comment);
            line_foot_more = foot.findViewById(R.id.line_foot_more);
        }
    }

    /**
     * Views of the video row. These are the same header and action views, plus the video player.
     */
    class ViewHolder2 {
        LinearLayout head, foot;
        ImageView
                circle_head,//头像
                image_circle_level,//等级
                circle_guanzhu,//关注
                circle_yiguanzhu;//已关注
        CheckBox
                circle_shoucang;
        TextView
                circle_huxiang,//互相关注
                circle_name,
                circle_time,
                circle_content,
                tv_circle_my;
        LinearLayout circlr_other,
                line_user;
        ImageView iamg_circle_zan;
        TextView tv_circle_zan,
                tvcircle_comment;
        LinearLayout line_foot_zan,
                line_foot_siliao,
                line_foot_comment,
                line_foot_more;
        JCVideoPlayer player_circle;

        public ViewHolder2(View view) {
            head = view.findViewById(R.id.circle_list_head2);
            foot = view.findViewById(R.id.circle_list_foot2);
            // The player is found from the row root, before the header and action lookups.
            player_circle = view.findViewById(R.id.player_circle);
            circle_head = head.findViewById(R.id.circle_head);//头像
            image_circle_level = head.findViewById(R.id.image_circle_level);//等级
            circle_shoucang = head.findViewById(R.id.circle_shoucang);//收藏
            circle_guanzhu = head.findViewById(R.id.circle_guanzhu);//关注
            circle_yiguanzhu = head.findViewById(R.id.circle_yiguanzhu);//已关注
            circle_huxiang = head.findViewById(R.id.circle_huxiang);//互相关注
            circle_name = head.findViewById(R.id.circle_name);
            circle_time = head.findViewById(R.id.circle_time);
            circle_content = head.findViewById(R.id.circle_content);
            tv_circle_my = head.findViewById(R.id.tv_circle_my);
            line_user = head.findViewById(R.id.line_user);
            circlr_other = head.findViewById(R.id.circlr_other);


            iamg_circle_zan = foot.findViewById(R.id.iamg_circle_zan);
            tv_circle_zan = foot.findViewById(R.id.tv_circle_zan);
            tvcircle_comment = foot.findViewById(R.id.tvcircle_comment);
            line_foot_zan = foot.findViewById(R.id.line_foot_zan);
            line_foot_siliao = foot.findViewById(R.id.line_foot_siliao);
            line_foot_comment = foot.findViewById(R.id.line_foot_comment);
            line_foot_more = foot.findViewById(R.id.line_foot_more);

        }
    }

    /**
     * Views of the single-image row. These are the same header and action views, plus the one
     * picture.
     */
    class ViewHolder3 {
        LinearLayout head, foot;
        ImageView
                circle_head,//头像
                image_circle_level,//等级
                circle_guanzhu,//关注
                circle_yiguanzhu;//已关注
        CheckBox
                circle_shoucang;
        TextView
                circle_huxiang,//互相关注
                circle_name,
                circle_time,
                circle_content,
                tv_circle_my;
        LinearLayout circlr_other,
                line_user;
        ImageView iamg_circle_zan,
                iamge_circle_one;


        TextView tv_circle_zan,
                tvcircle_comment;
        LinearLayout line_foot_zan,
                line_foot_siliao,
                line_foot_comment,
                line_foot_more;


        /**
         * Finds the header and action views inside their containers and the picture from the row
         * root.
         */
        public ViewHolder3(View view) {
            head = view.findViewById(R.id.circle_list_head3);
            foot = view.findViewById(R.id.circle_list_foot3);
            circle_head = head.findViewById(R.id.circle_head);//头像
            image_circle_level = head.findViewById(R.id.image_circle_level);//等级
            circle_shoucang = head.findViewById(R.id.circle_shoucang);//收藏
            circle_guanzhu = head.findViewById(R.id.circle_guanzhu);//关注
            circle_yiguanzhu = head.findViewById(R.id.circle_yiguanzhu);//已关注
            circle_huxiang = head.findViewById(R.id.circle_huxiang);//互相关注
            circle_name = head.findViewById(R.id.circle_name);
            circle_time = head.findViewById(R.id.circle_time);
            circle_content = head.findViewById(R.id.circle_content);
            tv_circle_my = head.findViewById(R.id.tv_circle_my);
            line_user = head.findViewById(R.id.line_user);
            circlr_other = head.findViewById(R.id.circlr_other);
            // The single picture is looked up from the row root. getView loads the post's only
            // image into it.
            iamge_circle_one = view.findViewById(R.id.iamge_circle_one);


            iamg_circle_zan = foot.findViewById(R.id.iamg_circle_zan);
            tv_circle_zan = foot.findViewById(R.id.tv_circle_zan);
            tvcircle_comment = foot.findViewById(R.id.tvcircle_comment);
            line_foot_zan = foot.findViewById(R.id.line_foot_zan);
            line_foot_siliao = foot.findViewById(R.id.line_foot_siliao);
            line_foot_comment = foot.findViewById(R.id.line_foot_comment);
            line_foot_more = foot.findViewById(R.id.line_foot_more);

        }
    }


}
