/*
 * Shows the health education home page: a ListView whose header holds a rotating banner, links to
 * the knowledge and course screens, and one featured knowledge card, with the remaining knowledge
 * entries as list rows. initView wires up the header and the adapter, then calls loadNetWork once.
 * Its callback parses the reply and fills the banner and knowledge lists on the network thread,
 * then hands the view updates to runOnUiThread. The banner's image URLs and its click targets come
 * from the same roomdetail list in the same order, so one page position indexes both.
 */
package ralvelor.com.healthadviser.Ahome.activity.HealthEdu;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ralvelor.com.healthadviser.Ahome.adapter.EduListAdapter;
import ralvelor.com.healthadviser.Ahome.bean.EduBean;
import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.base.BaseActivity;
import ralvelor.com.healthadviser.contracts.Contract;
import ralvelor.com.healthadviser.customview.CustomImageView;
import ralvelor.com.healthadviser.utils.OkHttpClientHelper;

/**
 * 健康教育模块
 */

public class HealthEdu extends BaseActivity {

    /**
     * The activity itself, used as the context for intents, Glide and the request, including from
     * inner callbacks and the banner listener.
     */
    private Context context = HealthEdu.this;
    ImageView iv_back_register_cons;
    ListView list_edu;
    EduListAdapter adapter = null;

    //头布局
    RelativeLayout line_edu;
    RelativeLayout rel_edu_know;
    RelativeLayout rel_edu_title;
    TextView tv_jinji;
    FrameLayout frame_edu;
    CustomImageView edu_iamge;

    //按需查看
    List<EduBean.DataBean.KnowledgelistBean> _list = new ArrayList<EduBean.DataBean.KnowledgelistBean>();
    /**
     * Backing list given to EduListAdapter in initView. Rows arrive later through reLoadListView.
     * The _list above instead holds the server's full knowledge list, whose entry 0 goes to the
     * header card.
     */
    List<EduBean.DataBean.KnowledgelistBean> list = new ArrayList<EduBean.DataBean.KnowledgelistBean>();

    //精选推荐轮播图
    List<EduBean.DataBean.RoomdetailBean> list_banner = new ArrayList<EduBean.DataBean.RoomdetailBean>();
    //轮播图
    ConvenientBanner banner_edu;
    //网络图片地址
    List<String> localImages = new ArrayList<String>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_health_edu;
    }


    @Override
    public void initView() {
        iv_back_register_cons = (ImageView) findViewById(R.id.iv_back_register_cons);
        iv_back_register_cons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HealthEdu.this.finish();
            }
        });
        list_edu = (ListView) findViewById(R.id.list_edu);
        list_edu.setEnabled(false);
        // The header holds the banner, both navigation entries and the featured card, so all of
        // these are looked up on headView, not on the activity.
        View headView = getLayoutInflater().inflate(R.layout.head_edu, null);
        banner_edu = (ConvenientBanner) headView.findViewById(R.id.banner_edu);
        line_edu = (RelativeLayout) headView.findViewById(R.id.line_edu);
        rel_edu_know = (RelativeLayout) headView.findViewById(R.id.rel_edu_know);
        rel_edu_know.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, HealthKnow.class);
                HealthEdu.this.startActivity(intent);
            }
        });
        tv_jinji = (TextView) headView.findViewById(R.id.tv_jinji);
        rel_edu_title = (RelativeLayout) headView.findViewById(R.id.rel_edu_title);
        rel_edu_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PreferenceClass.class);
                HealthEdu.this.startActivity(intent);
            }
        });
        frame_edu = (FrameLayout) headView.findViewById(R.id.frame_edu);
        // The featured card stays hidden until loadNetWork finds at least one knowledge entry.
        // Because a GONE view takes no clicks, the handler below never reads an empty _list.
        frame_edu.setVisibility(View.GONE);
        edu_iamge = (CustomImageView) headView.findViewById(R.id.edu_iamge);
        edu_iamge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, KnowDetail.class);
                // Sends entry 0 of _list, the same entry drawn on the card, as the id, content and
                // title extras for KnowDetail.
                intent.putExtra("id", _list.get(0).getId());
                intent.putExtra("content", _list.get(0).getContent());
                intent.putExtra("title", _list.get(0).getTitle());
                HealthEdu.this.startActivity(intent);
            }
        });
        // The header is added before setAdapter. Older Android releases reject addHeaderView once
        // an adapter is set.
        list_edu.addHeaderView(headView);
        adapter = new EduListAdapter(context, list);
        list_edu.setAdapter(adapter);
        // The request starts only after the adapter and header views exist, because the reply
        // updates both.
        loadNetWork();
    }

    private void loadNetWork() {
        String url = Contract.sGET_EDUCATION_MAIN;
        Log.i("HealthEdu>>>>>>>", "loadNetWork: >>>>" + url);
        // onFailure is empty, so a failed request leaves the card hidden and the banner unfilled.
        // The tag string at the end is the one onDestroy cancels.
        OkHttpClientHelper.getDataAsync(context, url, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(Response response) throws IOException {

                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        String data = body.string();
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            // Status is read from the raw JSON first. 0 leads to parsing and
                            // display, 3 calls quit from BaseActivity, and any other value changes
                            // nothing.
                            if (jsonObject.optInt("status") == 0) {
                                // The same reply string is parsed a second time, by Gson, into
                                // EduBean.
                                EduBean bean = getListFromData(data);
                                _list = bean.getData().getKnowledgelist();
                                list_banner = bean.getData().getRoomdetail();
                                //轮播图数据
                                for (int i = 0; i < list_banner.size(); i++) {
                                    localImages.add("" + list_banner.get(i).getImagepath());
                                }
                                //按需查看
                                final List<EduBean.DataBean.KnowledgelistBean> final_list = new ArrayList<>();
                                if (final_list != null) {
                                    // Index 0 is skipped because it is shown in the header card.
                                    // For example, five entries from the server give four list
                                    // rows.
                                    for (int i = 0; i < _list.size(); i++) {
                                        if (i != 0) {
                                            final_list.add(_list.get(i));
                                        }
                                    }
                                    // Adapter, banner and header views may only be touched on the
                                    // main thread.
                                    HealthEdu.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            adapter.reLoadListView(final_list, false);
                                            // initBanner runs only here, after localImages has
                                            // been filled from the reply.
                                            initBanner();

                                            // With no knowledge entries the card stays hidden and
                                            // its title is never set.
                                            if (_list.size() > 0) {
                                                Glide.with(context).load(_list.get(0).getImgpath()).into(edu_iamge);
                                                tv_jinji.setText("" + _list.get(0).getTitle());
                                                frame_edu.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    });
                                }
                            } else if (jsonObject.optInt("status") == 3) {
                                // Status 3 hands control to BaseActivity's quit; no lists are
                                // read.
                                HealthEdu.this.quit();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    response.body().close();
                }
            }
        }, "sGET_EDUCATION_MAIN");
    }


    /**
     * 初始化轮播图
     */
    private void initBanner() {
        // The creator makes a fresh NetworkImageHolderView for each page, and localImages supplies
        // each page's URL.
        banner_edu.setPages(
                new CBViewHolderCreator() {
                    @Override
                    public HealthEdu.NetworkImageHolderView createHolder() {
                        return new HealthEdu.NetworkImageHolderView();
                    }
                }, localImages)
                //设置指示圆点
                .setPageIndicator(new int[]{R.drawable.lunbodian2, R.drawable.lunbodian1})
                //设置指示器位置（左、中、右）
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                //设置自动切换（同时设置了切换时间间隔）
                .startTurning(3000)
                .setPageTransformer(new ViewPager.PageTransformer() {
                    @Override
                    public void transformPage(View page, float position) {
                        // Pages more than one width away are clamped to ±1, so they keep the
                        // smallest scale.
                        if (position < -1) {
                            position = -1;
                        } else if (position > 1) {
                            position = 1;
                        }
                        // Scale is 0.6 plus 0.6 × (1 − |position|). The centred page (0) gets 1.2,
                        // a page half off-screen (±0.5) gets 0.9, and the neighbours at ±1 get
                        // 0.6.
                        float scale = 0.6f + (position < 0 ? (1 + position) : (1 - position)) * 0.6f;
                        page.setScaleX(scale);
                        page.setScaleY(scale);

                    }
                })
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        Intent intent = new Intent(context, PreferDetail.class);
                        // The page position indexes list_banner directly, which works because
                        // localImages was built from it in the same order.
                        intent.putExtra("id", "" + list_banner.get(position).getId());
                        // as the course lists hand it on: 1 for a paid course (type 2), 0 for a free one
                        intent.putExtra("type", list_banner.get(position).getType() == 2 ? 1 : 0);
                        HealthEdu.this.startActivity(intent);
                    }
                });
    }

    /**
     * 网络图片加载类
     */
    public class NetworkImageHolderView implements Holder<String> {
        /**
         * Holds the one view built in createView; each later UpdateUI call loads a URL into it.
         */
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            // CENTER_CROP fills the page and crops any overflow, so banner images of different
            // sizes show without gaps.
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, String data) {
            // data is the localImages entry for this page, which Glide loads asynchronously.
            Glide.with(context).load(data).into(imageView);
        }
    }


    private EduBean getListFromData(String data) {
        Gson gson = new Gson();
        // The TypeToken yields the plain EduBean type, the same as passing EduBean.class.
        EduBean bean_detail = gson.fromJson(data, new TypeToken<EduBean>(){}.getType());
        return bean_detail;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels by the same tag loadNetWork passes, so a late reply does not update a destroyed
        // screen.
        OkHttpClientHelper.cancelCall("sGET_EDUCATION_MAIN");
    }
}
