/*
 * Binds a list of circle posts to four row layouts: text only, several images in a grid, a video,
 * and a single image. The layout for each row comes from the post's video path and image count.
 * getView inflates or reuses a row, caches its child views in the matching holder, fills in text,
 * counts and images, and then attaches every click handler again with that row's position. Clicks
 * open the chat, user, detail and full-image screens through Intents, or ask the hosting MyCollent
 * for its comment popup. Praise and follow clicks go to zan and guanzhu, which send requests
 * through OkHttpClientHelper using the logged-in user's id and token. The posts live in one list
 * object that the caller also holds, and reLoadListView changes it.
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
import ralvelor.com.healthadviser.aCircleHealth.activity.BigBitmap;
import ralvelor.com.healthadviser.aCircleHealth.activity.CircleDetail;
import ralvelor.com.healthadviser.aCircleHealth.activity.MyCollent;
import ralvelor.com.healthadviser.aCircleHealth.activity.UserMain;
import ralvelor.com.healthadviser.aCircleHealth.bean.CircleBean;
import ralvelor.com.healthadviser.chat.ChatActivity;
import ralvelor.com.healthadviser.chat.MyChatUser;
import ralvelor.com.healthadviser.contracts.Contract;
import ralvelor.com.healthadviser.customview.CustomImageView;
import ralvelor.com.healthadviser.usermanager.UserManager;
import ralvelor.com.healthadviser.utils.OkHttpClientHelper;
import ralvelor.com.healthadviser.utils.ToastUtils;

/**
 * ListView uses the type numbers below as recycle-pool indexes, so they must stay between 0 and
 * getViewTypeCount() minus one. A convertView handed back to getView was always inflated for the
 * same type, and this is what makes each holder cast in getView hold.
 */
public class MyCollectadapter extends BaseAdapter {

    /**
     * Logged-in user's id, read once when the adapter is built. The owner checks in getView
     * compare against this cached value, while the chat and profile click handlers read
     * UserManager again at click time.
     */
    int userId = 0;

    /**
     * The order in which these are chosen is set by getItemViewType: any video wins, then 0 images
     * gives TYPE0, exactly 1 gives TYPE3, and 2 or more gives TYPE1.
     */
    private static final int TYPE0 = 0; //  纯文本
    private static final int TYPE1 = 1; //  图文混排
    private static final int TYPE2 = 2; //  视频
    private static final int TYPE3 = 3;  //单张图


    private Context context = null;
    /**
     * After the constructor runs, this field points at the caller's list object itself, not a
     * copy. So reLoadListView's clear and addAll also change the list the caller passed in, and
     * the caller's later changes show here too.
     */
    private List<CircleBean.DataBean> list = new ArrayList<>();
    private LayoutInflater inflater = null;
    /**
     * Host screen, used to run view changes through runOnUiThread and to open the comment popup.
     */
    MyCollent activity;

    /**
     * context must be non-null: it supplies the user id and the inflater here, and every screen
     * opened from a row is started with it. list must be non-null and mutable for getCount and
     * reLoadListView to work.
     */
    public MyCollectadapter(Context context, List<CircleBean.DataBean> list, MyCollent activity) {
        this.context = context;
        this.list = list;
        this.activity = activity;
        // The id is fixed for this adapter's lifetime; logging in as someone else requires a new
        // adapter for the owner checks to change.
        userId = UserManager.getInsatance(context).getId();
        // One inflater is kept for all rows instead of being fetched on each getView call.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Reads the shared list on each call, so rows added or removed through reLoadListView are
        // counted once notifyDataSetChanged runs.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the post object itself; an index outside the list throws
        // IndexOutOfBoundsException.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable: after reLoadListView changes the
        // list, the same id can refer to a different post.
        return position;
    }

    /**
     * The image list is fetched first, but its size is read only when the video path is empty. A
     * post with a video therefore never touches getImagepath().size(). Since !"".equals(null) is
     * true, a null video path also yields TYPE2.
     */
    @Override
    public int getItemViewType(int position) {
        //判断视频不为空

        List<CircleBean.DataBean.ImagepathBean> list_imag = list.get(position).getImagepath();

        // Example: video path "v.mp4" with three images gives TYPE2; path "" with three images
        // gives TYPE1; "" with one image gives TYPE3; "" with none gives TYPE0.
        return !"".equals(list.get(position).getVideopath()) ? TYPE2 :
                list_imag.size() == 0 ? TYPE0 :
                        list_imag.size() == 1 ? TYPE3 :
                                list_imag.size() > 1 ? TYPE1 : super.getItemViewType(position);
    }

    /**
     * Must equal the number of distinct values getItemViewType returns, here 4 for TYPE0 to TYPE3.
     * ListView sizes its recycle pools from this and expects every type to be below it.
     */
    @Override
    public int getViewTypeCount() {
        return 4;
    }

    /**
     * Each case follows the same order: get or create the holder, fill text and state, then attach
     * listeners. Listeners are set again on every call, even for a reused row, because each
     * anonymous listener captures the position of the call that created it. Without rebinding, a
     * recycled row would act on the post it showed before.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        //type类型
        final int type = getItemViewType(position);

        switch (type) {
            case TYPE0:

                final ViewHolder0 holder0;
                // Passing parent with attachToRoot false gives the row layout params from the list
                // without adding it; the ListView attaches the returned view itself.
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.circle_list0, parent, false);
                    holder0 = new ViewHolder0(convertView);
                    // The tag carries the holder, so reused rows skip all findViewById calls. The
                    // cast in the else branch relies on ListView only passing back rows made for
                    // the same type.
                    convertView.setTag(holder0);
                } else {
                    holder0 = (ViewHolder0) convertView.getTag();
                }
                // Concatenating with "" turns a null name, interval or content into the visible
                // text "null" instead of throwing.
                holder0.circle_name.setText(list.get(position).getName() + "");
                holder0.circle_time.setText(list.get(position).getInterval() + "");
                holder0.circle_content.setText(list.get(position).getContent() + "");
                // isfollow 0 shows the follow button and hides the followed marker, and any other
                // value does the reverse. Both views are set each time because a recycled row may
                // still show the other state.
                if (list.get(position).getIsfollow() == 0) {
                    holder0.circle_guanzhu.setVisibility(View.VISIBLE);
                    holder0.circle_yiguanzhu.setVisibility(View.GONE);
                } else {
                    holder0.circle_guanzhu.setVisibility(View.GONE);
                    holder0.circle_yiguanzhu.setVisibility(View.VISIBLE);
                }
                // For the logged-in user's own post, circlr_other is hidden. In this layout only,
                // tv_circle_my becomes INVISIBLE, so it keeps its space; the other three layouts
                // use GONE.
                if (userId == list.get(position).getUserid()) {
                    holder0.circlr_other.setVisibility(View.GONE);
                    holder0.tv_circle_my.setVisibility(View.INVISIBLE);
                    // line_foot_more gets a listener with an empty body in both branches. Setting
                    // it on every bind replaces whatever listener the recycled row carried.
                    holder0.line_foot_more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });

                } else {
                    // For other users' posts, circlr_other is shown and tv_circle_my is removed
                    // from layout.
                    holder0.circlr_other.setVisibility(View.VISIBLE);
                    holder0.tv_circle_my.setVisibility(View.GONE);
                    holder0.line_foot_more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                }

                // Only ispraise values 0 and 1 are mapped, to the zan and dianzan drawables. Any
                // other value leaves whatever icon the recycled row last had.
                switch (list.get(position).getIspraise()) {
                    case 0:
                        holder0.iamg_circle_zan.setImageResource(R.drawable.zan);
                        break;
                    case 1:
                        holder0.iamg_circle_zan.setImageResource(R.drawable.dianzan);
                        break;
                }
                // zan updates only the icon and count passed in, and only after a successful server reply.
                holder0.line_foot_zan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final ViewHolder0 finalHolder = holder0;
                        // The circle id is read at click time through the captured position. The
                        // holder passed is the one bound to this row, so zan changes this row's
                        // icon and count views.
                        zan(list.get(position).getCircleid(), finalHolder.iamg_circle_zan, finalHolder.tv_circle_zan);
                    }
                });
                // Follow button: the swap to the followed marker depends only on guanzhu's return
                // value, not on the server's answer.
                holder0.circle_guanzhu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final ViewHolder0 finalHolder = holder0;


                        // onClick already runs on the main thread, so runOnUiThread runs the
                        // Runnable at once rather than queuing it.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The post author's user id goes to guanzhu as its cid argument
                                // and ends up as toid in the request. With false passed in,
                                // guanzhu returns true right after queuing the request, so the
                                // swap below always happens.
                                if (guanzhu(list.get(position).getUserid(), false)) {
                                    finalHolder.circle_guanzhu.setVisibility(View.GONE);
                                    finalHolder.circle_yiguanzhu.setVisibility(View.VISIBLE);
                                }
                            }
                        });


                    }
                });
                // The followed marker calls guanzhu with false as well, so it sends the same
                // request as the follow button and swaps back to the follow button at once.
                holder0.circle_yiguanzhu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final ViewHolder0 finalHolder = holder0;


                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (guanzhu(list.get(position).getUserid(), false)) {
                                    finalHolder.circle_guanzhu.setVisibility(View.VISIBLE);
                                    finalHolder.circle_yiguanzhu.setVisibility(View.GONE);
                                }
                            }
                        });

                    }
                });

                // The popup is opened with nothing from this row, so the host decides which post a
                // comment belongs to.
                holder0.line_foot_comment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //评论点击
                        activity.popup();
                    }
                });
                //私聊点击
                holder0.line_foot_siliao.setOnClickListener(new View.OnClickListener() {
                    // Handles the private-chat click for this row.
                    @Override
                    public void onClick(View v) {
                        // Compares against a fresh UserManager read. The author being the
                        // logged-in user gives a toast, a null easemobid does nothing, and only
                        // the remaining posts open ChatActivity.
                        if (list.get(position).getUserid() == UserManager.getInsatance(context).getId()) {
                            ToastUtils.toastS(context, "您不能与自己聊天");
                        } else if (list.get(position).getEasemobid() != null) {
                            // The Bundle carries chatType 1, the author's easemobid under
                            // "userId", the author's name, and type "0". The keys and values must
                            // match what ChatActivity reads.
                            Intent chatIntent = new Intent(context, ChatActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("chatType", 1);
                            bundle.putString("userId", list.get(position).getEasemobid());
                            bundle.putString("name", list.get(position).getName());
                            // MyChatUser hands back one shared instance, so each chat click
                            // overwrites the id and name left by the previous one before the chat
                            // screen starts.
                            MyChatUser chatUser = MyChatUser.getInsatance();
                            chatUser.setUserid(list.get(position).getEasemobid());
                            chatUser.setName(list.get(position).getName());
                            bundle.putString("type", "0");
                            chatIntent.putExtras(bundle);
                            context.startActivity(chatIntent);

                        }
                    }
                });
                // Handles the click on the user area of this row.
                holder0.line_user.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //进入个人页面 用户详情页面
                        Intent intent = new Intent(context, UserMain.class);
                        // toid is always the post author's id. fromid, with that same author id,
                        // is added only when the author is not the logged-in user, so opening
                        // one's own post leaves it out. easeid is passed even when null.
                        intent.putExtra("toid", list.get(position).getUserid());
                        if (list.get(position).getUserid() != UserManager.getInsatance(context).getId()) {
                            intent.putExtra("fromid", list.get(position).getUserid());
                        }
                        intent.putExtra("easeid", list.get(position).getEasemobid());
                        context.startActivity(intent);

                    }
                });
                // Counts are written as bare decimal text; zan later parses this text with
                // Integer.parseInt to add one, so it must stay a plain number.
                holder0.tv_circle_zan.setText("" + list.get(position).getPraisecount());
                holder0.tvcircle_comment.setText("" + list.get(position).getCommentcount());

                //头像
                Glide.with(context).load(list.get(position).getHeadimgpath()).into(holder0.circle_head);


                break;
            // Multi-image rows bind the same header, follow, owner and footer state as TYPE0, plus
            // a clickable header block and an image grid.
            case TYPE1:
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
                if (list.get(position).getIsfollow() == 0) {
                    holder1.circle_guanzhu.setVisibility(View.VISIBLE);
                    holder1.circle_yiguanzhu.setVisibility(View.GONE);
                } else {
                    holder1.circle_guanzhu.setVisibility(View.GONE);
                    holder1.circle_yiguanzhu.setVisibility(View.VISIBLE);
                }
                // Unlike TYPE0, this layout hides tv_circle_my with GONE in both the owner and the
                // non-owner branch.
                if (userId == list.get(position).getUserid()) {
                    holder1.circlr_other.setVisibility(View.GONE);
                    holder1.tv_circle_my.setVisibility(View.GONE);
                    holder1.line_foot_more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });

                } else {
                    holder1.circlr_other.setVisibility(View.VISIBLE);
                    holder1.tv_circle_my.setVisibility(View.GONE);
                    holder1.line_foot_more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                }

                // Only this row type makes the header block clickable, opening CircleDetail.
                // getPraiselist() must be non-null here, because its size is read on each loop
                // pass.
                holder1.head.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //进入点赞详情页面

                        Intent intent = new Intent(context, CircleDetail.class);
                        // The praise avatars are collected into an ArrayList so they fit
                        // putStringArrayListExtra.
                        ArrayList<String> list_string = new ArrayList<>();

                        for (int i = 0; i < list.get(position).getPraiselist().size(); i++) {
                            // The "" prefix stores a null avatar URL as the string "null", so
                            // every praise entry keeps its place in the list.
                            list_string.add("" + list.get(position).getPraiselist().get(i).getHeadimgurl());
                        }
                        intent.putStringArrayListExtra("list", list_string);
                        // cid is sent as a string while the other two row types never open this
                        // screen. moid carries the author's easemobid.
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
                // Final copy shared by all listeners in this case, so each anonymous class can
                // reach this row's views.
                final ViewHolder1 finalHolder1 = holder1;
                holder1.circle_guanzhu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (guanzhu(list.get(position).getUserid(), false)) {
                                    finalHolder1.circle_guanzhu.setVisibility(View.GONE);
                                    finalHolder1.circle_yiguanzhu.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    }
                });
                holder1.circle_yiguanzhu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (guanzhu(list.get(position).getUserid(), false)) {
                                    finalHolder1.circle_guanzhu.setVisibility(View.VISIBLE);
                                    finalHolder1.circle_yiguanzhu.setVisibility(View.GONE);
                                }
                            }
                        });

                    }
                });

                holder1.line_foot_comment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //评论点击
                        activity.popup();
                    }
                });
                //私聊点击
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
                // The praise click sends the current post's circle id together with this row's
                // icon and count views.
                holder1.line_foot_zan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        zan(list.get(position).getCircleid(), finalHolder1.iamg_circle_zan, finalHolder1.tv_circle_zan);

                    }
                });
                holder1.line_user.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //进入个人页面 用户详情页面
                        Intent intent = new Intent(context, UserMain.class);
                        intent.putExtra("toid", list.get(position).getUserid());
                        if (list.get(position).getUserid() != UserManager.getInsatance(context).getId()) {
                            intent.putExtra("fromid", list.get(position).getUserid());
                        }
                        intent.putExtra("easeid", list.get(position).getEasemobid());
                        context.startActivity(intent);

                    }
                });
                holder1.tv_circle_zan.setText("" + list.get(position).getPraisecount());
                holder1.tvcircle_comment.setText("" + list.get(position).getCommentcount());

                //头像
                Glide.with(context).load(list.get(position).getHeadimgpath()).into(holder1.circle_head);

                // A new GridCircleadapter is built on every bind, so a recycled grid never keeps
                // the previous post's images. This type is chosen only for two or more images.
                GridCircleadapter adapter = new GridCircleadapter(context, list.get(position).getImagepath());
                holder1.gridView_circle.setAdapter(adapter);

                break;
            // Video rows bind the same header, follow, owner and footer state, plus the player.
            case TYPE2:

                final ViewHolder2 holder2;
                if (convertView == null) {
                    // The layout resource name is used as it stands; its head and foot ids end in
                    // 2.
                    convertView = inflater.inflate(R.layout.ciecle_list2, parent, false);
                    holder2 = new ViewHolder2(convertView);
                    convertView.setTag(holder2);
                } else {
                    holder2 = (ViewHolder2) convertView.getTag();
                }
                holder2.circle_name.setText(list.get(position).getName() + "");
                holder2.circle_time.setText(list.get(position).getInterval() + "");
                holder2.circle_content.setText(list.get(position).getContent() + "");
                if (list.get(position).getIsfollow() == 0) {
                    holder2.circle_guanzhu.setVisibility(View.VISIBLE);
                    holder2.circle_yiguanzhu.setVisibility(View.GONE);
                } else {
                    holder2.circle_guanzhu.setVisibility(View.GONE);
                    holder2.circle_yiguanzhu.setVisibility(View.VISIBLE);
                }
                if (userId == list.get(position).getUserid()) {
                    holder2.circlr_other.setVisibility(View.GONE);
                    holder2.tv_circle_my.setVisibility(View.GONE);
                    holder2.line_foot_more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });

                } else {
                    holder2.circlr_other.setVisibility(View.VISIBLE);
                    holder2.tv_circle_my.setVisibility(View.GONE);
                    holder2.line_foot_more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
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
                // Final copy that lets the praise and follow listeners below reach this row's
                // views.
                final ViewHolder2 finalHolder3 = holder2;
                holder2.line_foot_zan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        zan(list.get(position).getCircleid(), finalHolder3.iamg_circle_zan, finalHolder3.tv_circle_zan);

                    }
                });
                holder2.circle_guanzhu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (guanzhu(list.get(position).getUserid(), false)) {
                                    finalHolder3.circle_guanzhu.setVisibility(View.GONE);
                                    finalHolder3.circle_yiguanzhu.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    }
                });
                holder2.circle_yiguanzhu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (guanzhu(list.get(position).getUserid(), false)) {
                                    finalHolder3.circle_guanzhu.setVisibility(View.VISIBLE);
                                    finalHolder3.circle_yiguanzhu.setVisibility(View.GONE);
                                }
                            }
                        });

                    }
                });


                holder2.line_foot_comment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //评论点击
                        activity.popup();
                    }
                });
                //私聊点击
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
                holder2.line_user.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //进入个人页面 用户详情页面
                        Intent intent = new Intent(context, UserMain.class);
                        intent.putExtra("toid", list.get(position).getUserid());
                        if (list.get(position).getUserid() != UserManager.getInsatance(context).getId()) {
                            intent.putExtra("fromid", list.get(position).getUserid());
                        }
                        intent.putExtra("easeid", list.get(position).getEasemobid());
                        context.startActivity(intent);

                    }
                });

                // The path is non-empty or null by the type test; the other two arguments are
                // passed as null. Calling setUp on every bind points a recycled player at the
                // current post's video.
                holder2.player_circle.setUp(list.get(position).getVideopath(), null, null);
                holder2.tv_circle_zan.setText("" + list.get(position).getPraisecount());
                holder2.tvcircle_comment.setText("" + list.get(position).getCommentcount());

                //头像
                Glide.with(context).load(list.get(position).getHeadimgpath()).into(holder2.circle_head);
                break;
            // Single-image rows. This type is chosen only when the video path is empty and exactly
            // one image exists, which is why get(0) below cannot run past the end.
            case TYPE3:

                final ViewHolder3 holder3;
                // A recycled row here was inflated from circle_list3, so its tag is a ViewHolder3.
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
                if (list.get(position).getIsfollow() == 0) {
                    holder3.circle_guanzhu.setVisibility(View.VISIBLE);
                    holder3.circle_yiguanzhu.setVisibility(View.GONE);
                } else {
                    holder3.circle_guanzhu.setVisibility(View.GONE);
                    holder3.circle_yiguanzhu.setVisibility(View.VISIBLE);
                }
                if (userId == list.get(position).getUserid()) {
                    holder3.circlr_other.setVisibility(View.GONE);
                    holder3.tv_circle_my.setVisibility(View.GONE);
                    holder3.line_foot_more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });

                } else {
                    holder3.circlr_other.setVisibility(View.VISIBLE);
                    holder3.tv_circle_my.setVisibility(View.GONE);
                    holder3.line_foot_more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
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

                // finalHolder and holder3 are the same object; the listeners and the image load
                // below use finalHolder.
                final ViewHolder3 finalHolder = holder3;
                holder3.circle_guanzhu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (guanzhu(list.get(position).getUserid(), false)) {
                                    finalHolder.circle_guanzhu.setVisibility(View.GONE);
                                    finalHolder.circle_yiguanzhu.setVisibility(View.VISIBLE);
                                }
                            }
                        });


                    }
                });
                holder3.circle_yiguanzhu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (guanzhu(list.get(position).getUserid(), false)) {
                                    finalHolder.circle_guanzhu.setVisibility(View.VISIBLE);
                                    finalHolder.circle_yiguanzhu.setVisibility(View.GONE);
                                }
                            }
                        });

                    }
                });

                holder3.line_foot_comment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //评论点击
                        activity.popup();
                    }
                });
                //私聊点击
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
                holder3.line_foot_zan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        zan(list.get(position).getCircleid(), finalHolder.iamg_circle_zan, finalHolder.tv_circle_zan);

                    }
                });
                holder3.line_user.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //进入个人页面 用户详情页面
                        Intent intent = new Intent(context, UserMain.class);
                        intent.putExtra("toid", list.get(position).getUserid());
                        if (list.get(position).getUserid() != UserManager.getInsatance(context).getId()) {
                            intent.putExtra("fromid", list.get(position).getUserid());
                        }
                        intent.putExtra("easeid", list.get(position).getEasemobid());
                        context.startActivity(intent);

                    }
                });
                holder3.tv_circle_zan.setText("" + list.get(position).getPraisecount());
                holder3.tvcircle_comment.setText("" + list.get(position).getCommentcount());

                //头像
                Glide.with(context).load(list.get(position).getHeadimgpath()).into(holder3.circle_head);

                // Glide loads the image asynchronously and cancels an earlier load into the same
                // view, so a recycled row is not left with the previous post's picture.
                Glide.with(context).load(list.get(position).getImagepath().get(0).getImgpath()).into(finalHolder.iamge_circle_one);

                // Full-image view: BigBitmap receives the first image's URL under "url", read
                // again at click time through the captured position.
                holder3.iamge_circle_one.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //查看大图

                        Intent intent = new Intent(context, BigBitmap.class);
                        // Uses the same first-image path that was loaded into the row above.
                        intent.putExtra("url", list.get(position).getImagepath().get(0).getImgpath());
                        context.startActivity(intent);
                    }
                });

                break;
        }


        // Returns the reused row or the one just inflated. The row is already filled in and its
        // listeners are set.
        return convertView;
    }

    /**
     * With isClear true the adapter afterwards shows only _list; with false, _list is appended
     * after the current posts. Example: 10 shown posts plus 5 new ones give 15 rows with false and
     * 5 with true.
     */
    public void reLoadListView(List<CircleBean.DataBean> _list, boolean isClear) {
        if (isClear) {

            // Clears the list the caller also holds, since the field points at that same object.
            list.clear();
        }
        list.addAll(_list);

        // Must follow the change and run on the main thread; ListView then re-reads getCount and
        // rebinds the visible rows.
        notifyDataSetChanged();


    }

    /**
     * 点赞  取消点赞
     *
     * @param cid
     */

    public void zan(int cid, final ImageView imageView, final TextView textView) {
        // The form pairs are uid (logged-in user id), cid (circle id) and ut (token), all as
        // strings, posted to Contract.sGET_USER_PRISE. The reply is handled in the callback below.
        Map<String, String> map = new HashMap<>();
        map.put("uid", UserManager.getInsatance(context).getId() + "");
        map.put("cid", cid + "");
        map.put("ut", UserManager.getInsatance(context).getToken());
        // The trailing null is the last argument of OkHttpClientHelper.postKeyValuePairAsync,
        // passed as it stands.
        OkHttpClientHelper.postKeyValuePairAsync(context, Contract.sGET_USER_PRISE, map, new Callback() {
            // Network failures are ignored: the icon and count stay as they were and nothing is
            // shown.
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(Response response) throws IOException {
                // A successful reply is read fully with string(), which also consumes the body. A
                // non-success reply only has its body closed.
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        String data = body.string();
                        Log.i("CircleKUsit", "onResponse: >>>" + data);
                        try {
                            JSONObject object = new JSONObject(data);
                            // Only status 0 changes the row. The data field is read, but its value
                            // is not used.
                            if (object.optInt("status") == 0) {


                                object.optInt("data");
                                // The views are changed inside runOnUiThread because Android
                                // allows view changes only on the main thread, and this callback
                                // is not assumed to run there.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        imageView.setImageResource(R.drawable.dianzan);
                                        // The icon always becomes dianzan and the count always
                                        // goes up by one, whatever the earlier ispraise was; for
                                        // example, "12" becomes "13". Only the screen changes: the
                                        // post's praisecount and ispraise in the list keep their
                                        // old values, so a later rebind shows the stored ones
                                        // again.
                                        textView.setText("" + (Integer.parseInt(textView.getText().toString()) + 1));
                                    }
                                });
                            }

                        } catch (JSONException e) {
                            // Malformed JSON is only printed, and the row stays as it was.
                            e.printStackTrace();
                        }
                    }
                } else {
                    response.body().close();
                }
            }
        }, null);

    }

    /**
     * 关注  取消关注
     *
     * @param cid
     * @param guanzhu
     */
    public boolean guanzhu(int cid, final boolean guanzhu) {

        // One-element array holding the argument. The value returned is set after the request is
        // queued: it is the negation of the guanzhu argument, so false gives true and true gives
        // false, whatever the server replies.
        final boolean isguanzhu[] = {guanzhu};

        // GET request whose query carries fromid as the logged-in user, toid as the cid argument
        // (callers pass the post author's user id) and ut as the token. The values are appended to
        // Contract.sGET_GUAnzhu as raw query text.
        OkHttpClientHelper.getDataAsync(context, Contract.sGET_GUAnzhu + "?fromid=" + UserManager.getInsatance(context).getId() + "&toid=" + cid + "&ut=" + UserManager.getInsatance(context).getToken(), new Callback() {
            // Network failures are dropped with no effect on the return value or the views.
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        String data = body.string();
                        Log.i("Guanzhu", "<<onResponse: >>" + data);
                        try {
                            JSONObject json = new JSONObject(data);
                            // With status 0 the boolean data field is read, but nothing from the
                            // reply reaches the caller, the array or any view.
                            if (json.optInt("status") == 0) {

                                json.optBoolean("data");
                            }

                        } catch (JSONException e) {
                            // Parse errors are only printed.
                            e.printStackTrace();
                        }
                    }

                } else {
                    // Closing the body of a failed reply releases its connection resources.
                    response.body().close();
                }
            }
        }, null);
        // This runs right after getDataAsync returns, without waiting for the response.
        isguanzhu[0] = !guanzhu;
        return isguanzhu[0];
    }

    /**
     * Caches the views of circle_list1. head and foot are found through their type-specific ids,
     * and the remaining ids are searched inside them, so ids shared across sections, such as
     * circle_head, resolve to the copy in the right part. The grid is looked up from the row root.
     */
    class ViewHolder1 {
        LinearLayout head;
        LinearLayout foot;
        CustomImageView circle_head;
        ImageView image_circle_level;
        CheckBox circle_shoucang;
        ImageView circle_guanzhu;
        ImageView circle_yiguanzhu;
        TextView circle_name;
        TextView circle_time;
        TextView circle_content;
        TextView tv_circle_my;
        LinearLayout circlr_other;
        LinearLayout line_user;
        ImageView iamg_circle_zan;
        TextView tv_circle_zan;
        TextView tvcircle_comment;
        LinearLayout line_foot_zan;
        LinearLayout line_foot_siliao;
        LinearLayout line_foot_comment;
        LinearLayout line_foot_more;
        GridView gridView_circle;

        public ViewHolder1(View view) {
            // These two lookups must come first: every lookup below except the grid's goes through
            // head or foot, and a layout without either id would make those calls throw
            // NullPointerException.
            head = (LinearLayout) view.findViewById(R.id.circle_list_head1);
            foot = (LinearLayout) view.findViewById(R.id.circle_list_foot1);
            circle_head = (CustomImageView) head.findViewById(R.id.circle_head);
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

            // Searched from the whole row, since the grid sits outside the head and foot sections.
            gridView_circle = (GridView) view.findViewById(R.id.gridView_circle);

        }
    }

    /**
     * Holds the same views as ViewHolder1 without the grid, read from circle_list0 through
     * circle_list_head0 and circle_list_foot0.
     */
    class ViewHolder0 {
        LinearLayout head;
        LinearLayout foot;
        CustomImageView circle_head;
        ImageView image_circle_level;
        CheckBox circle_shoucang;
        ImageView circle_guanzhu;
        ImageView circle_yiguanzhu;
        TextView circle_name;
        TextView circle_time;
        TextView circle_content;
        TextView tv_circle_my;
        LinearLayout circlr_other;
        LinearLayout line_user;
        ImageView iamg_circle_zan;
        TextView tv_circle_zan;
        TextView tvcircle_comment;
        LinearLayout line_foot_zan;
        LinearLayout line_foot_siliao;
        LinearLayout line_foot_comment;
        LinearLayout line_foot_more;

        public ViewHolder0(View view) {
            head = (LinearLayout) view.findViewById(R.id.circle_list_head0);
            foot = (LinearLayout) view.findViewById(R.id.circle_list_foot0);
            circle_head = (CustomImageView) head.findViewById(R.id.circle_head);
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
     * Adds player_circle to the shared head and foot views; head and foot come from
     * circle_list_head2 and circle_list_foot2.
     */
    class ViewHolder2 {
        LinearLayout head;
        LinearLayout foot;
        JCVideoPlayer player_circle;
        CustomImageView circle_head;
        ImageView image_circle_level;
        CheckBox circle_shoucang;
        ImageView circle_guanzhu;
        ImageView circle_yiguanzhu;
        TextView circle_name;
        TextView circle_time;
        TextView circle_content;
        TextView tv_circle_my;
        LinearLayout circlr_other;
        LinearLayout line_user;
        ImageView iamg_circle_zan;
        TextView tv_circle_zan;
        TextView tvcircle_comment;
        LinearLayout line_foot_zan;
        LinearLayout line_foot_siliao;
        LinearLayout line_foot_comment;
        LinearLayout line_foot_more;

        public ViewHolder2(View view) {
            head = (LinearLayout) view.findViewById(R.id.circle_list_head2);
            foot = (LinearLayout) view.findViewById(R.id.circle_list_foot2);
            // The player is searched from the row root, outside the head and foot sections.
            player_circle = (JCVideoPlayer) view.findViewById(R.id.player_circle);
            circle_head = (CustomImageView) head.findViewById(R.id.circle_head);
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
     * Adds iamge_circle_one, the single image view, to the shared head and foot views of
     * circle_list3.
     */
    class ViewHolder3 {
        LinearLayout head;
        LinearLayout foot;
        CustomImageView circle_head;
        ImageView image_circle_level;
        CheckBox circle_shoucang;
        ImageView circle_guanzhu;
        ImageView circle_yiguanzhu;
        TextView circle_name;
        TextView circle_time;
        TextView circle_content;
        TextView tv_circle_my;
        LinearLayout circlr_other;
        LinearLayout line_user;
        ImageView iamg_circle_zan;
        TextView tv_circle_zan;
        TextView tvcircle_comment;
        LinearLayout line_foot_zan;
        LinearLayout line_foot_siliao;
        LinearLayout line_foot_comment;
        LinearLayout line_foot_more;
        ImageView iamge_circle_one;

        public ViewHolder3(View view) {
            head = (LinearLayout) view.findViewById(R.id.circle_list_head3);
            foot = (LinearLayout) view.findViewById(R.id.circle_list_foot3);
            circle_head = (CustomImageView) head.findViewById(R.id.circle_head);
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
            // Searched from the row root like the grid and the player in the other holders;
            // getView loads the post's only image into it.
            iamge_circle_one = (ImageView) view.findViewById(R.id.iamge_circle_one);
        }
    }
}
