/*
 * Binds a list of circle posts to four row layouts, chosen from each post's circletype and image
 * count. Each row's buttons are wired to network calls and to the chat, profile, comment, detail
 * and image screens. getView reuses a recycled row's ViewHolder of the same type, fills it from
 * the DataBean at that position, and sets fresh click listeners that read the list again when
 * clicked. zan, guanzhu, shoucang and delCollect send OkHttp requests with the UserManager token,
 * and all but delCollect add the UserManager id. They then post view changes and DataBean updates
 * to the main thread through the MyCircle activity, so each row's next bind matches what the
 * server accepted.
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
import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.aCircleHealth.activity.AddCommentCircle;
import ralvelor.com.healthadviser.aCircleHealth.activity.BigBitmap;
import ralvelor.com.healthadviser.aCircleHealth.activity.CircleDetail;
import ralvelor.com.healthadviser.aCircleHealth.activity.UserMain;
import ralvelor.com.healthadviser.aCircleHealth.adapter.GridCircleadapter;
import ralvelor.com.healthadviser.aCircleHealth.bean.CircleBean;
import ralvelor.com.healthadviser.aPeopleCentre.activity.MyCircle;
import ralvelor.com.healthadviser.chat.ChatActivity;
import ralvelor.com.healthadviser.chat.MyChatUser;
import ralvelor.com.healthadviser.contracts.Contract;
import ralvelor.com.healthadviser.usermanager.UserManager;
import ralvelor.com.healthadviser.utils.LogUtils;
import ralvelor.com.healthadviser.utils.OkHttpClientHelper;
import ralvelor.com.healthadviser.utils.ToastUtils;

/**
 * Needs the MyCircle activity as well as a Context: the more buttons call its popup1, and every
 * network callback posts its UI work through its runOnUiThread.
 */
public class MyCircleAdapter extends BaseAdapter {
    /**
     * Row view types returned by getItemViewType. They must stay within 0 to 3, because
     * getViewTypeCount reports 4 and the framework keeps one recycle pool per type value.
     */
    private static final int TYPE0 = 0;
    private static final int TYPE1 = 1;
    private static final int TYPE2 = 2;
    private static final int TYPE3 = 3;
    /**
     * UserManager id, read once in the constructor. Rows whose poster id equals it get the
     * own-post form, with the follow and collect area hidden.
     */
    int userId = 0;
    /**
     * Host screen for popup1 and runOnUiThread; it must be non-null before any click or network
     * response arrives.
     */
    MyCircle activity;

    private Context context = null;
    /**
     * Replaced in the constructor by the caller's list object itself. reLoadListView and the
     * network callbacks therefore change that same object, and the caller sees those changes.
     */
    private List<CircleBean.DataBean> list = new ArrayList<>();
    /**
     * Obtained once from the context and reused for every inflate in getView.
     */
    private LayoutInflater inflater = null;

    /**
     * Expects a non-null list, since getCount calls size() on it without a check.
     */
    public MyCircleAdapter(Context context, List<CircleBean.DataBean> list, MyCircle activity) {
        this.context = context;
        this.list = list;
        this.activity = activity;
        // Cached, so a user change after construction is not seen by the own-post checks in
        // getView. The chat buttons, by contrast, ask UserManager again on each click.
        userId = UserManager.getInsatance(context).getId();
        // The inflater comes from the context's system service and is kept for the adapter's
        // lifetime.
        inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * The row count tracks the shared list directly, so any change to it must be followed by
     * notifyDataSetChanged, as reLoadListView does.
     */
    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * Returns the DataBean itself; callers must cast it.
     */
    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    /**
     * The position doubles as the id, so ids shift when reLoadListView clears or prepends entries.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Maps a post to its layout. circletype 0 gives TYPE0, 2 gives TYPE2, and 1 splits on image
     * count. For example, circletype 1 with one image gives TYPE3, with three images TYPE1, and
     * with zero images it falls through to the TYPE0 default. Any other circletype, such as 5,
     * also gets TYPE0.
     */
    @Override
    public int getItemViewType(int position) {
        // Fetched before the type test, but only the circletype 1 branch calls size() on it, so
        // other types may carry a null image list.
        List<CircleBean.DataBean.ImagepathBean> list_imag = list.get(position).getImagepath();
        int itemtype = TYPE0;
        if (list.get(position).getCircletype() == 0) {
            itemtype = TYPE0;
        } else if (list.get(position).getCircletype() == 1) {
            // TYPE3 is chosen only for exactly one image. That is what lets getView read
            // getImagepath().get(0) for that type without a bounds check.
            if (list_imag.size() == 1) {
                itemtype = TYPE3;
            } else if (list_imag.size() > 1) {
                itemtype = TYPE1;
            }
        } else if (list.get(position).getCircletype() == 2) {
            itemtype = TYPE2;
        }
        // itemtype starts at TYPE0, so every path returns one of the four declared constants.
        return itemtype;
    }

    /**
     * Must equal the number of distinct values getItemViewType can return, here TYPE0 to TYPE3. A
     * smaller value would make the framework index outside its recycle pools.
     */
    @Override
    public int getViewTypeCount() {
        return 4;
    }

    /**
     * Each case inflates its layout only when no recycled view is passed, and otherwise reuses the
     * ViewHolder stored in the view's tag. The cast holds because the framework only hands back a
     * view whose earlier type matches this position's type. Every listener is set again on each
     * bind, replacing the one left from the row's previous item, and the anonymous classes capture
     * the final position and holder.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The same value the framework used to choose convertView, so the switch below and the tag
        // cast agree.
        int type = getItemViewType(position);
        switch (type) {
            case TYPE0:
                final ViewHolder0 holder;
                // First inflation for this type: the holder is built once and kept in the tag, so
                // later binds skip the findViewById lookups.
                if (convertView == null) {
                    // Inflating with attachToRoot false lets the ListView add the row itself while
                    // the parent's layout params still apply.
                    convertView = inflater.inflate(R.layout.circle_list0, parent, false);
                    holder = new ViewHolder0(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder0) convertView.getTag();
                }
                // Prefixing an empty string makes every value a String. Numeric fields therefore
                // never reach the setText(int) overload, which expects a resource id, and a null
                // value shows as the text null instead of throwing.
                holder.circle_name.setText("" + list.get(position).getName());
                holder.circle_time.setText("" + list.get(position).getInterval());
                holder.circle_content.setText("" + list.get(position).getContent());
                // Own post: the whole follow and collect area is hidden.
                if (userId == list.get(position).getUserid()) {
                    holder.circlr_other.setVisibility(View.GONE);
                    holder.line_foot_more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                } else {
                    // Values 1 and 2 both show circle_yiguanzhu and only 0 shows circle_guanzhu.
                    // Any other value leaves the visibility set by the row's previous bind.
                    switch (list.get(position).getIsfollow()) {
                        case 0:
                            holder.circle_guanzhu.setVisibility(View.VISIBLE);
                            holder.circle_yiguanzhu.setVisibility(View.GONE);
                            break;
                        case 1:
                            holder.circle_guanzhu.setVisibility(View.GONE);
                            holder.circle_yiguanzhu.setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            holder.circle_guanzhu.setVisibility(View.GONE);
                            holder.circle_yiguanzhu.setVisibility(View.VISIBLE);
                            break;
                    }
                    // guanzhu receives the poster's user id as its first argument, not the circle
                    // id. circle_guanzhu sends true and circle_yiguanzhu sends false, and the
                    // callback swaps the two images on success.
                    holder.circle_guanzhu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            guanzhu(list.get(position).getUserid(), true, holder.circle_guanzhu, holder.circle_yiguanzhu);
                        }
                    });
                    holder.circle_yiguanzhu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            guanzhu(list.get(position).getUserid(), false, holder.circle_guanzhu, holder.circle_yiguanzhu);
                        }
                    });

                    holder.circlr_other.setVisibility(View.VISIBLE);
                    // Here iscollect 0 starts the box checked and 1 unchecked. shoucang and
                    // delCollect write back the same meaning when they succeed.
                    switch (list.get(position).getIscollect()) {
                        case 0:
                            holder.circle_shoucang.setVisibility(View.VISIBLE);
                            holder.circle_shoucang.setChecked(true);
                            break;
                        case 1:
                            holder.circle_shoucang.setVisibility(View.VISIBLE);
                            holder.circle_shoucang.setChecked(false);
                            break;
                    }
                    // A CheckBox toggles itself before its click listener runs, so isChecked
                    // already holds the state the user asked for. Checked means add through
                    // shoucang and unchecked means remove through delCollect, and each call resets
                    // the box if the request fails.
                    holder.circle_shoucang.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (holder.circle_shoucang.isChecked()) {
                                // The circle id is turned into a String here, which is why both
                                // collection methods compare entries through getCircleid() + "".
                                shoucang(list.get(position).getCircleid() + "", holder.circle_shoucang);
                            } else {
                                delCollect(list.get(position).getCircleid() + "", holder.circle_shoucang);
                            }
                        }
                    });

                    // The area is shown again for posts by others, and tv_circle_my is hidden for
                    // them.
                    holder.circlr_other.setVisibility(View.VISIBLE);
                    holder.tv_circle_my.setVisibility(View.GONE);
                    // The more button passes this post's circle id to the activity's popup1.
                    holder.line_foot_more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activity.popup1(list.get(position).getCircleid());
                        }
                    });
                }
                // ispraise 0 shows the zan drawable and 1 the dianzan drawable. zan only ever
                // moves an entry from the first to the second.
                switch (list.get(position).getIspraise()) {
                    case 0:
                        holder.iamg_circle_zan.setImageResource(R.drawable.zan);
                        break;
                    case 1:
                        holder.iamg_circle_zan.setImageResource(R.drawable.dianzan);
                        break;
                }
                // zan gets the circle id plus this holder's image and count views. The image it
                // changes is whichever row the holder shows when the response arrives.
                holder.line_foot_zan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        zan(list.get(position).getCircleid(), holder.iamg_circle_zan, holder.tv_circle_zan);
                    }
                });
                holder.line_foot_comment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                // Chat opens only when the poster is someone else and has an easemobid. The
                // own-post case shows a toast, and a null easemobid does nothing.
                holder.line_foot_siliao.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Compares against a fresh UserManager read rather than the cached userId
                        // field.
                        if (list.get(position).getUserid() == UserManager.getInsatance(context).getId()) {
                            ToastUtils.toastS(context, "您不能与自己聊天");
                        } else if (list.get(position).getEasemobid() != null) {
                            // The bundle carries chatType 1, the poster's easemobid under userId,
                            // the display name, and type "0". All values are put before putExtras
                            // copies them into the intent.
                            Intent chatIntent = new Intent(context, ChatActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("chatType", 1);
                            bundle.putString("userId", list.get(position).getEasemobid());
                            bundle.putString("name", list.get(position).getName());
                            bundle.putString("type", "0");
                            // The MyChatUser singleton is filled with the same id and name as the
                            // bundle before the chat screen starts, so the singleton holds the
                            // last poster chosen from any row.
                            MyChatUser chatUser = MyChatUser.getInsatance();
                            chatUser.setUserid(list.get(position).getEasemobid());
                            chatUser.setName(list.get(position).getName());
                            chatIntent.putExtras(bundle);
                            context.startActivity(chatIntent);
                        }
                    }
                });
                // Opens UserMain with the poster's user id, as an int extra, under toid.
                holder.line_user.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, UserMain.class);
                        intent.putExtra("toid", list.get(position).getUserid());
                        context.startActivity(intent);
                    }
                });

                //获得点赞数量，评论数量
                holder.tv_circle_zan.setText("" + list.get(position).getPraisecount());
                // Counts are set as Strings for the same reason as the header text above.
                holder.tvcircle_comment.setText("" + list.get(position).getCommentcount());
                // Glide cancels any earlier load aimed at the same view, so a recycled row does
                // not keep showing the previous poster's picture once this load finishes.
                Glide.with(context).load(list.get(position).getHeadimgpath()).into(holder.circle_head);
                break;
            // Multi-image post: same header and footer as TYPE0, plus an image grid, a comment
            // screen and a tap on the header that opens the detail screen.
            case TYPE1:
                final ViewHolder1 holder1;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.circle_list1, parent, false);
                    holder1 = new ViewHolder1(convertView);
                    convertView.setTag(holder1);
                } else {
                    holder1 = (ViewHolder1) convertView.getTag();
                }
                // Text binding matches TYPE0; see the note on the empty-string prefix there.
                holder1.circle_name.setText("" + list.get(position).getName());
                holder1.circle_time.setText("" + list.get(position).getInterval());
                holder1.circle_content.setText("" + list.get(position).getContent());
                // Follow visibility is first set for every value: 0 shows circle_guanzhu and any
                // other value circle_yiguanzhu. For posts by others, the switch below sets it
                // again.
                if (list.get(position).getIsfollow() == 0) {
                    holder1.circle_guanzhu.setVisibility(View.VISIBLE);
                    holder1.circle_yiguanzhu.setVisibility(View.GONE);
                } else {
                    holder1.circle_guanzhu.setVisibility(View.GONE);
                    holder1.circle_yiguanzhu.setVisibility(View.VISIBLE);
                }
                // In TYPE1 to TYPE3 an own post still gets the more-button popup, while the follow
                // and collect area is hidden.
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
                    // Same follow wiring as TYPE0, with this type's holder captured.
                    holder1.circle_guanzhu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            guanzhu(list.get(position).getUserid(), true, holder1.circle_guanzhu, holder1.circle_yiguanzhu);
                        }
                    });
                    holder1.circle_yiguanzhu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            guanzhu(list.get(position).getUserid(), false, holder1.circle_guanzhu, holder1.circle_yiguanzhu);
                        }
                    });

                    // Same collect mapping as TYPE0: 0 checked, 1 unchecked.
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
                            // isChecked already reflects the toggle the user just made, as in
                            // TYPE0.
                            if (holder1.circle_shoucang.isChecked()) {
                                shoucang(list.get(position).getCircleid() + "", holder1.circle_shoucang);
                            } else {
                                delCollect(list.get(position).getCircleid() + "", holder1.circle_shoucang);
                            }
                        }
                    });

                    holder1.tv_circle_my.setVisibility(View.GONE);
                    holder1.line_foot_more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activity.popup1(list.get(position).getCircleid());
                        }
                    });
                }

                // Tapping the header opens CircleDetail with the circle id as a String under cid
                // and the praisers' head image URLs under list.
                holder1.head.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, CircleDetail.class);
                        ArrayList<String> list_string = new ArrayList<String>();
                        // getPraiselist() must be non-null here. Each URL gets an empty-string
                        // prefix, so a null entry is stored as the text null rather than a null
                        // element.
                        for (int i = 0; i < list.get(position).getPraiselist().size(); i++) {
                            list_string.add("" + list.get(position).getPraiselist().get(i).getHeadimgurl());
                        }
                        intent.putStringArrayListExtra("list", list_string);
                        intent.putExtra("cid", "" + list.get(position).getCircleid());
                        context.startActivity(intent);
                    }
                });
                // Same ispraise mapping as TYPE0.
                switch (list.get(position).getIspraise()) {
                    case 0:
                        holder1.iamg_circle_zan.setImageResource(R.drawable.zan);
                        break;
                    case 1:
                        holder1.iamg_circle_zan.setImageResource(R.drawable.dianzan);
                        break;
                }
                // Opens AddCommentCircle for this circle, with parentid "0", both passed as
                // Strings.
                holder1.line_foot_comment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, AddCommentCircle.class);
                        intent.putExtra("cid", "" + list.get(position).getCircleid());
                        intent.putExtra("parentid", "0");
                        context.startActivity(intent);
                    }
                });
                // Same chat rules as TYPE0; only the order of the bundle and MyChatUser calls
                // differs.
                holder1.line_foot_siliao.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (list.get(position).getUserid() == UserManager.getInsatance(context).getId()) {
                            ToastUtils.toastS(context, "您不能与自己聊天");
                        } else if (list.get(position).getEasemobid() != null) {
                            Intent chatIntent = new Intent(context, ChatActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("chatType", 1);
                            bundle.putString("userId", list.get(position).getEasemobid());
                            bundle.putString("name", list.get(position).getName());
                            MyChatUser chatUser = MyChatUser.getInsatance();
                            chatUser.setUserid(list.get(position).getEasemobid());
                            chatUser.setName(list.get(position).getName());
                            bundle.putString("type", "0");
                            chatIntent.putExtras(bundle);
                            context.startActivity(chatIntent);
                        }
                    }
                });
                // Same praise wiring as TYPE0.
                holder1.line_foot_zan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        zan(list.get(position).getCircleid(), holder1.iamg_circle_zan, holder1.tv_circle_zan);
                    }
                });

                // Opens UserMain with the poster id under toid, as in TYPE0.
                holder1.line_user.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, UserMain.class);
                        intent.putExtra("toid", list.get(position).getUserid());
                        context.startActivity(intent);
                    }
                });

                //获得点赞数量，评论数量
                holder1.tv_circle_zan.setText("" + list.get(position).getPraisecount());
                // The comment count is shown as text for the same reason as the praise count.
                holder1.tvcircle_comment.setText("" + list.get(position).getCommentcount());
                Glide.with(context).load(list.get(position).getHeadimgpath()).into(holder1.circle_head);
                // A new GridCircleadapter is built on every bind, so the grid shows this
                // position's images even in a recycled row.
                GridCircleadapter adapter = new GridCircleadapter(context, list.get(position).getImagepath());
                holder1.gridView_circle.setAdapter(adapter);
                break;
            // Video post: same controls as TYPE1 without the grid or header tap, and a
            // JCVideoPlayer set up from the post's video path.
            case TYPE2:
                final ViewHolder2 holder2;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.ciecle_list2, parent, false);
                    holder2 = new ViewHolder2(convertView);
                    convertView.setTag(holder2);
                } else {
                    holder2 = (ViewHolder2) convertView.getTag();
                }
                // Text binding matches the other types.
                holder2.circle_name.setText("" + list.get(position).getName());
                holder2.circle_time.setText("" + list.get(position).getInterval());
                holder2.circle_content.setText("" + list.get(position).getContent());
                if (list.get(position).getIsfollow() == 0) {
                    holder2.circle_guanzhu.setVisibility(View.VISIBLE);
                    holder2.circle_yiguanzhu.setVisibility(View.GONE);
                } else {
                    holder2.circle_guanzhu.setVisibility(View.GONE);
                    holder2.circle_yiguanzhu.setVisibility(View.VISIBLE);
                }
                // Own-post handling matches TYPE1: hidden follow and collect area, working more
                // button.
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
                    // Follow wiring as in TYPE0, bound to this type's holder.
                    holder2.circle_guanzhu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            guanzhu(list.get(position).getUserid(), true, holder2.circle_guanzhu, holder2.circle_yiguanzhu);
                        }
                    });
                    holder2.circle_yiguanzhu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            guanzhu(list.get(position).getUserid(), false, holder2.circle_guanzhu, holder2.circle_yiguanzhu);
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
                    // Collect wiring as in TYPE0; the box has already toggled when this runs.
                    holder2.circle_shoucang.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (holder2.circle_shoucang.isChecked()) {
                                shoucang(list.get(position).getCircleid() + "", holder2.circle_shoucang);
                            } else {
                                delCollect(list.get(position).getCircleid() + "", holder2.circle_shoucang);
                            }
                        }
                    });

                    holder2.tv_circle_my.setVisibility(View.GONE);
                    holder2.line_foot_more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activity.popup1(list.get(position).getCircleid());
                        }
                    });
                }
                // Same ispraise mapping as TYPE0.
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
                    public void onClick(View v) {
                        zan(list.get(position).getCircleid(), holder2.iamg_circle_zan, holder2.tv_circle_zan);
                    }
                });
                // Comment screen as in TYPE1: circle id as a String under cid, parentid "0".
                holder2.line_foot_comment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, AddCommentCircle.class);
                        intent.putExtra("cid", "" + list.get(position).getCircleid());
                        intent.putExtra("parentid", "0");
                        context.startActivity(intent);
                    }
                });
                // Chat rules as in TYPE0.
                holder2.line_foot_siliao.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (list.get(position).getUserid() == UserManager.getInsatance(context).getId()) {
                            ToastUtils.toastS(context, "您不能与自己聊天");
                        } else if (list.get(position).getEasemobid() != null) {
                            Intent chatIntent = new Intent(context, ChatActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("chatType", 1);
                            bundle.putString("userId", list.get(position).getEasemobid());
                            bundle.putString("name", list.get(position).getName());
                            MyChatUser chatUser = MyChatUser.getInsatance();
                            chatUser.setUserid(list.get(position).getEasemobid());
                            chatUser.setName(list.get(position).getName());
                            bundle.putString("type", "0");
                            chatIntent.putExtras(bundle);
                            context.startActivity(chatIntent);
                        }
                    }
                });
                // Opens UserMain with the poster id under toid.
                holder2.line_user.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, UserMain.class);
                        intent.putExtra("toid", list.get(position).getUserid());
                        // This type also puts the poster id under id.
                        intent.putExtra("id", list.get(position).getUserid());
                        context.startActivity(intent);
                    }
                });

                //获得点赞数量，评论数量
                holder2.player_circle.setUp(list.get(position).getVideopath(), null, null);
                holder2.tv_circle_zan.setText("" + list.get(position).getPraisecount());
                holder2.tvcircle_comment.setText("" + list.get(position).getCommentcount());
                // Loads the poster's head image; the player setup above runs on each bind, so a
                // recycled row gets this post's video path.
                Glide.with(context).load(list.get(position).getHeadimgpath()).into(holder2.circle_head);
                break;
            // Single-image post: the image is shown in iamge_circle_one and opens BigBitmap when
            // tapped. The rest of the row matches TYPE1 without the grid or header tap.
            case TYPE3:
                final ViewHolder3 holder3;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.circle_list3, parent, false);
                    holder3 = new ViewHolder3(convertView);
                    convertView.setTag(holder3);
                } else {
                    holder3 = (ViewHolder3) convertView.getTag();
                }
                // Text binding matches the other types.
                holder3.circle_name.setText("" + list.get(position).getName());
                holder3.circle_time.setText("" + list.get(position).getInterval());
                holder3.circle_content.setText("" + list.get(position).getContent());
                if (list.get(position).getIsfollow() == 0) {
                    holder3.circle_guanzhu.setVisibility(View.VISIBLE);
                    holder3.circle_yiguanzhu.setVisibility(View.GONE);
                } else {
                    holder3.circle_guanzhu.setVisibility(View.GONE);
                    holder3.circle_yiguanzhu.setVisibility(View.VISIBLE);
                }

                // Own-post handling matches TYPE1.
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
                    // Follow wiring as in TYPE0, bound to this type's holder.
                    holder3.circle_guanzhu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            guanzhu(list.get(position).getUserid(), true, holder3.circle_guanzhu, holder3.circle_yiguanzhu);
                        }
                    });
                    holder3.circle_yiguanzhu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            guanzhu(list.get(position).getUserid(), false, holder3.circle_guanzhu, holder3.circle_yiguanzhu);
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
                    // Collect wiring as in TYPE0.
                    holder3.circle_shoucang.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (holder3.circle_shoucang.isChecked()) {
                                shoucang(list.get(position).getCircleid() + "", holder3.circle_shoucang);
                            } else {
                                delCollect(list.get(position).getCircleid() + "", holder3.circle_shoucang);
                            }
                        }
                    });

                    holder3.tv_circle_my.setVisibility(View.GONE);
                    holder3.line_foot_more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activity.popup1(list.get(position).getCircleid());
                        }
                    });

                }
                // Same ispraise mapping as TYPE0.
                switch (list.get(position).getIspraise()) {
                    case 0:
                        holder3.iamg_circle_zan.setImageResource(R.drawable.zan);
                        break;
                    case 1:
                        holder3.iamg_circle_zan.setImageResource(R.drawable.dianzan);
                        break;
                }
                // Comment screen as in TYPE1.
                holder3.line_foot_comment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, AddCommentCircle.class);
                        intent.putExtra("cid", "" + list.get(position).getCircleid());
                        intent.putExtra("parentid", "0");
                        context.startActivity(intent);
                    }
                });
                // Chat rules as in TYPE0.
                holder3.line_foot_siliao.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (list.get(position).getUserid() == UserManager.getInsatance(context).getId()) {
                            ToastUtils.toastS(context, "您不能与自己聊天");
                        } else if (list.get(position).getEasemobid() != null) {
                            Intent chatIntent = new Intent(context, ChatActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("chatType", 1);
                            bundle.putString("userId", list.get(position).getEasemobid());
                            bundle.putString("name", list.get(position).getName());
                            MyChatUser chatUser = MyChatUser.getInsatance();
                            chatUser.setUserid(list.get(position).getEasemobid());
                            chatUser.setName(list.get(position).getName());
                            bundle.putString("type", "0");
                            chatIntent.putExtras(bundle);
                            context.startActivity(chatIntent);
                        }
                    }
                });
                // Praise wiring as in TYPE0.
                holder3.line_foot_zan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        zan(list.get(position).getCircleid(), holder3.iamg_circle_zan, holder3.tv_circle_zan);
                    }
                });
                // Opens UserMain with the poster id under toid.
                holder3.line_user.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, UserMain.class);
                        intent.putExtra("toid", list.get(position).getUserid());
                        context.startActivity(intent);
                    }
                });

                //获得点赞数量，评论数量
                holder3.tv_circle_zan.setText("" + list.get(position).getPraisecount());
                holder3.tvcircle_comment.setText("" + list.get(position).getCommentcount());
                Glide.with(context).load(list.get(position).getHeadimgpath()).into(holder3.circle_head);
                // Index 0 exists because getItemViewType returns TYPE3 only when getImagepath()
                // has exactly one entry.
                Glide.with(context).load(list.get(position).getImagepath().get(0).getImgpath()).into(holder3.iamge_circle_one);
                // Passes the same image URL to BigBitmap as a String under url.
                holder3.iamge_circle_one.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, BigBitmap.class);
                        intent.putExtra("url", list.get(position).getImagepath().get(0).getImgpath());
                        context.startActivity(intent);
                    }
                });
                break;
            // getItemViewType returns only TYPE0 to TYPE3, so this branch is not reached. If it
            // were, convertView would be returned as passed.
            default:
                break;
        }
        // Either the recycled view or the one just inflated, now carrying its holder in the tag.
        return convertView;
    }

    /**
     * Appends _list to the shared list, emptying it first when isClear is true, then asks the view
     * to rebind. For example, with three posts shown, two new posts give five rows when isClear is
     * false and two rows when it is true.
     */
    public void reLoadListView(List<CircleBean.DataBean> _list, boolean isClear) {
        if (isClear) {
            list.clear();
        }
        list.addAll(_list);
        // Must be called on the main thread, together with the list changes before it, because the
        // ListView reads the list while laying out rows.
        notifyDataSetChanged();
    }

    /**
     * Views of the text-only row. head and foot are looked up from the root by type-specific ids,
     * and every other field is looked up inside one of them, so ids shared by both containers
     * resolve to the right copy.
     */
    class ViewHolder0 {
        LinearLayout head;
        LinearLayout foot;
        ImageView circle_head, image_circle_level, circle_guanzhu, circle_yiguanzhu;
        CheckBox circle_shoucang;
        TextView circle_name, circle_time, circle_content;
        TextView tv_circle_my;
        LinearLayout circlr_other;

        ImageView iamg_circle_zan;
        TextView tv_circle_zan, tvcircle_comment;
        LinearLayout line_user, line_foot_zan, line_foot_siliao, line_foot_comment, line_foot_more;

        public ViewHolder0(View view) {
            // If circle_list_head0 or circle_list_foot0 is missing from the layout, head or foot
            // is null and the child lookups below throw a NullPointerException.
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
            line_user = (LinearLayout) head.findViewById(R.id.line_user);

            // Footer views are searched inside foot only.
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
     * Same fields as ViewHolder0, bound to circle_list1's own head and foot ids, plus the image
     * grid.
     */
    class ViewHolder1 {
        LinearLayout head;
        LinearLayout foot;
        ImageView circle_head, image_circle_level, circle_guanzhu, circle_yiguanzhu;
        CheckBox circle_shoucang;
        TextView circle_name, circle_time, circle_content;
        TextView tv_circle_my;
        LinearLayout circlr_other;

        ImageView iamg_circle_zan;
        TextView tv_circle_zan, tvcircle_comment;
        LinearLayout line_user, line_foot_zan, line_foot_siliao, line_foot_comment, line_foot_more;

        GridView gridView_circle;

        public ViewHolder1(View view) {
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
            line_user = (LinearLayout) head.findViewById(R.id.line_user);

            iamg_circle_zan = (ImageView) foot.findViewById(R.id.iamg_circle_zan);
            tv_circle_zan = (TextView) foot.findViewById(R.id.tv_circle_zan);
            tvcircle_comment = (TextView) foot.findViewById(R.id.tvcircle_comment);

            line_foot_zan = (LinearLayout) foot.findViewById(R.id.line_foot_zan);
            line_foot_siliao = (LinearLayout) foot.findViewById(R.id.line_foot_siliao);
            line_foot_comment = (LinearLayout) foot.findViewById(R.id.line_foot_comment);
            line_foot_more = (LinearLayout) foot.findViewById(R.id.line_foot_more);

            // Looked up from the root view, not from head or foot.
            gridView_circle = (GridView) view.findViewById(R.id.gridView_circle);
        }
    }

    /**
     * Same header and footer fields as ViewHolder0, plus player_circle, which getView sets up with
     * the post's video path on every bind.
     */
    class ViewHolder2 {
        LinearLayout head;
        LinearLayout foot;
        ImageView circle_head, image_circle_level, circle_guanzhu, circle_yiguanzhu;
        JCVideoPlayer player_circle;
        CheckBox circle_shoucang;
        TextView circle_name, circle_time, circle_content;
        TextView tv_circle_my;
        LinearLayout circlr_other;

        ImageView iamg_circle_zan;
        TextView tv_circle_zan, tvcircle_comment;
        LinearLayout line_user, line_foot_zan, line_foot_siliao, line_foot_comment, line_foot_more;

        public ViewHolder2(View view) {
            head = (LinearLayout) view.findViewById(R.id.circle_list_head2);
            foot = (LinearLayout) view.findViewById(R.id.circle_list_foot2);
            // The player is searched from the root view, before the head and foot children.
            player_circle = (JCVideoPlayer) view.findViewById(R.id.player_circle);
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
     * Same header and footer fields as ViewHolder0, plus iamge_circle_one for the single image of
     * a circletype 1 post.
     */
    class ViewHolder3 {
        LinearLayout head;
        LinearLayout foot;
        ImageView circle_head, image_circle_level, circle_guanzhu, circle_yiguanzhu;
        CheckBox circle_shoucang;
        TextView circle_name, circle_time, circle_content;
        TextView tv_circle_my;
        LinearLayout circlr_other;

        ImageView iamg_circle_zan;
        TextView tv_circle_zan, tvcircle_comment;
        LinearLayout line_user, line_foot_zan, line_foot_siliao, line_foot_comment, line_foot_more;

        ImageView iamge_circle_one;

        public ViewHolder3(View view) {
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
            line_user = (LinearLayout) head.findViewById(R.id.line_user);

            iamg_circle_zan = (ImageView) foot.findViewById(R.id.iamg_circle_zan);
            tv_circle_zan = (TextView) foot.findViewById(R.id.tv_circle_zan);
            tvcircle_comment = (TextView) foot.findViewById(R.id.tvcircle_comment);

            line_foot_zan = (LinearLayout) foot.findViewById(R.id.line_foot_zan);
            line_foot_siliao = (LinearLayout) foot.findViewById(R.id.line_foot_siliao);
            line_foot_comment = (LinearLayout) foot.findViewById(R.id.line_foot_comment);
            line_foot_more = (LinearLayout) foot.findViewById(R.id.line_foot_more);

            // Looked up from the root view, not from head or foot.
            iamge_circle_one = (ImageView) view.findViewById(R.id.iamge_circle_one);
        }
    }


    /**
     * Sends a praise for circle cid with the UserManager id and token. On status 0 it switches the
     * tapped image to dianzan and sets ispraise to 1 on every entry with that circle id. Network
     * errors, non-2xx responses and other statuses leave the row as it was.
     */
    public void zan(int cid, final ImageView imageView, final TextView textView) {
        // Form fields: uid is the UserManager id, cid the circle id as a String, and ut the token.
        Map<String, String> map = new HashMap<>();
        map.put("uid", UserManager.getInsatance(context).getId() + "");
        map.put("cid", cid + "");
        map.put("ut", UserManager.getInsatance(context).getToken());
        // The last argument is null here, where shoucang and delCollect pass a tag string.
        OkHttpClientHelper.postKeyValuePairAsync(context, Contract.sGET_USER_PRISE, map, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The callback arrives off the main thread, so view and list changes below go
                // through activity.runOnUiThread.
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        // string() reads the whole body and closes it, so this path needs no
                        // separate close.
                        String data = body.string();
                        Log.i("CircleKUsit", "onResponse: >>>" + data);
                        try {
                            JSONObject object = new JSONObject(data);
                            // optInt gives 0 when status is missing or not a number, and that
                            // reply takes the same path as a real 0.
                            if (object.optInt("status") == 0) {
                                object.optInt("data");
                                // The loop runs on the main thread, the same thread on which
                                // getView reads the list.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        imageView.setImageResource(R.drawable.dianzan);
                                    // The entry keeps it too, for the row's next bind.
                                    for (CircleBean.DataBean item : list) {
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
                    }
                } else {
                    // On a non-2xx status the body is closed unread to release the connection.
                    response.body().close();
                }
            }
        }, null);
    }

    //关注与取消
    public boolean guanzhu(int cid, final boolean guanzhu, final ImageView circle_guanzhu, final ImageView circle_yiguanzhu) {
        // One-element array that only holds the value returned at the end.
        final boolean[] isguanzhu = {guanzhu};
        // The query carries fromid from UserManager, toid set to the cid argument, and the token.
        // Every call in this adapter passes a poster's user id as cid.
        String url = Contract.sGET_GUAnzhu + "?fromid=" + UserManager.getInsatance(context).getId() + "&toid=" + cid + "&ut=" +
                UserManager.getInsatance(context).getToken();
        LogUtils.i("Guanzhu", "" + url);
        // The request is the same whichever image was tapped. The guanzhu flag only decides which
        // toast and image swap follow a true data value.
        OkHttpClientHelper.getDataAsync(context, url, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.isSuccessful()) {
                    final ResponseBody body = response.body();
                    if (body != null) {
                        // Reading the body closes it; a parse failure below is only printed and
                        // leaves the images unchanged.
                        String data = body.string();
                        Log.i("Guanzhu", "<<onResponse: >>" + data);
                        try {
                            final JSONObject json = new JSONObject(data);
                            // Parsing happens on the callback thread, while the status check and
                            // view changes run on the main thread.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (json.optInt("status") == 0) {
                                        // optBoolean gives false when data is missing or not a
                                        // boolean, and then nothing on screen changes.
                                        boolean d = json.optBoolean("data");
                                        if (d) {
                                            // The poster's entries keep it too, for their rows' next bind.
                                            for (CircleBean.DataBean item : list) {
                                                if (item.getUserid() == cid) {
                                                    // Writes 0 after a true guanzhu and 1 after a false
                                                    // one into every entry whose userid equals cid, so
                                                    // the poster's other rows pick up the value on their
                                                    // next bind.
                                                    item.setIsfollow(guanzhu ? 0 : 1);
                                                }
                                            }
                                            // A false guanzhu came from circle_yiguanzhu, so
                                            // success brings circle_guanzhu back; a true one does
                                            // the reverse.
                                            if (!guanzhu) {
                                                ToastUtils.toastS(context, "取消关注成功");
                                                circle_guanzhu.setVisibility(View.VISIBLE);
                                                circle_yiguanzhu.setVisibility(View.GONE);

                                            } else {
                                                ToastUtils.toastS(context, "关注成功");
                                                circle_yiguanzhu.setVisibility(View.VISIBLE);
                                                circle_guanzhu.setVisibility(View.GONE);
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
        // The result is the negation of the argument, computed as soon as the request is queued
        // and before any response. No caller in this adapter reads it.
        isguanzhu[0] = !guanzhu;
        return isguanzhu[0];
    }

    /**
     * Adds post cid to the current user's collections by POST, with a request tag. The box is set
     * checked only on status 0. Any other status or a network error shows a failure toast and
     * unchecks the box.
     */
    public void shoucang(String cid, final CheckBox checkBox) {
        Map<String, String> map = new HashMap<>();
        // Fixed fields: id "0" and CollectType "2". CollectId carries the circle id, userid the
        // UserManager id, and ut the token.
        map.put("id", "0");
        map.put("CollectType", "2");
        map.put("CollectId", cid);
        map.put("userid", UserManager.getInsatance(context).getId() + "");
        map.put("ut", UserManager.getInsatance(context).getToken());
        LogUtils.i("shoucang", "shoucang");
        // The last argument tags this request as UserCollectionAddCollect.
        OkHttpClientHelper.postKeyValuePairAsync(context, Contract.UserCollectionAddCollect, map, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // Posted to the main thread because onFailure runs on a background thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.toastS(context, "收藏失败");
                        checkBox.setChecked(false);
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.isSuccessful()) {
                    // Reads and closes the body. A JSON parse failure is only printed, leaving the
                    // box checked as the user left it.
                    final String dat = response.body().string();
                    LogUtils.i("shoucang", "shoucang" + dat);
                    if (dat != null) {
                        try {
                            final JSONObject jsonObject = new JSONObject(dat);
                            // The status test runs on the main thread together with the view and
                            // list changes.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (jsonObject.optInt("status") == 0) {
                                        ToastUtils.toastS(context, "收藏成功");
                                        checkBox.setChecked(true);
                                    // The entry keeps it too, for the row's next bind.
                                    for (CircleBean.DataBean item : list) {
                                        // Entries are matched by the circle id's String form
                                        // against the cid argument, so for example 42 matches
                                        // "42".
                                        if ((item.getCircleid() + "").equals(cid)) {
                                            item.setIscollect(0);
                                        }
                                    }
                                    } else {
                                        ToastUtils.toastS(context, "收藏失败");
                                        checkBox.setChecked(false);
                                    }
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // Non-2xx: the body is closed and the box stays checked, with no toast.
                    response.body().close();
                }
            }
        }, "UserCollectionAddCollect");
    }

    /**
     * Removes the collection for cid through a GET with the token. With status 0, data 1 leaves
     * the box unchecked. Any other data value re-checks it to show the item is still collected. A
     * network failure or a non-zero status also re-checks it, with a failure toast.
     */
    public void delCollect(String cid, final CheckBox checkBox) {
        // Only the circle id and token go into the query; no user id is sent.
        String url = Contract.FriendsDelCollection + "?cid=" + cid + "&ut=" + UserManager.getInsatance(context).getToken();
        LogUtils.i("circledetail>>>>>>", url);
        // The last argument tags this request as FriendsDelCollection.
        OkHttpClientHelper.getDataAsync(context, url, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // On a network error the box goes back to checked, since the user had just
                // unchecked it.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "取消收藏失败", Toast.LENGTH_SHORT).show();
                        checkBox.setChecked(true);
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.isSuccessful()) {
                    String dat = response.body().string();
                    try {
                        // Parsed on the callback thread; everything that touches views waits for
                        // runOnUiThread.
                        final JSONObject jsonObject = new JSONObject(dat);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Status 0 with data 1 is the only success path. For example,
                                // status 0 with data 0 re-checks the box, as does status 2 through
                                // default.
                                switch (jsonObject.optInt("status")) {
                                    case 0:
                                        // optInt gives 0 when data is absent, which takes the
                                        // failure branch.
                                        int data = jsonObject.optInt("data");
                                        if (data == 1) {
                                            Toast.makeText(context, "取消收藏成功", Toast.LENGTH_SHORT).show();
                                            checkBox.setChecked(false);
                                        // The entry keeps it too, for the row's next bind.
                                        for (CircleBean.DataBean item : list) {
                                            // Entries are matched by the circle id's String form,
                                            // as in shoucang, and marked 1, which the next bind
                                            // shows as unchecked.
                                            if ((item.getCircleid() + "").equals(cid)) {
                                                item.setIscollect(1);
                                            }
                                        }
                                        } else {
                                            Toast.makeText(context, "取消收藏失败", Toast.LENGTH_SHORT).show();
                                            checkBox.setChecked(true);
                                        }
                                        break;
                                        default:
                                        Toast.makeText(context, "取消收藏失败", Toast.LENGTH_SHORT).show();
                                        checkBox.setChecked(true);
                                        break;
                                }
                            }
                        });
                    } catch (JSONException e) {
                        // A malformed body is only printed, and the box stays unchecked as the
                        // user left it.
                        e.printStackTrace();
                    }
                } else {
                    // Non-2xx: the body is closed, and the box stays unchecked with no toast.
                    response.body().close();
                }
            }
        }, "FriendsDelCollection");
    }

}
