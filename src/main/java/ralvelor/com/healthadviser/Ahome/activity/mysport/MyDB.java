/*
 * Stores StepBean rows in the xUtils database "mysss.db". save() always appends, update() replaces
 * the rows of the same UserId or inserts a first one, and find() returns every row or the first
 * row matching a user and day. Each DbException is printed and swallowed, so callers never see a
 * failure.
 */
package ralvelor.com.healthadviser.Ahome.activity.mysport;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

import ralvelor.com.healthadviser.utils.LogUtils;

public class MyDB {
    Context context;
    DbUtils dbUtils;

    public MyDB(Context c) {
        context = c;
        dbUtils = DbUtils.create(c, "mysss.db");//userId唯一  多了  就修改  不多替换
    }

    //存储
    public void save(StepBean steo) {
        try {
            dbUtils.save(steo);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    //更新
    public void update(StepBean steo) {
        boolean isHas = false;
        try {
            // The whole table is loaded just to learn whether this user already has a row.
            List<StepBean> list = dbUtils.findAll(StepBean.class);
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getUserId() == steo.getUserId()) {//一个userId 存起来
                        isHas = true;
                    }
                }
                LogUtils.i("StepService", isHas + "");
                if (isHas) {
                    // Every row with this UserId is overwritten, so at most one value per user is
                    // kept through this path.
                    dbUtils.update(steo, WhereBuilder.b("UserId", "=", steo.getUserId()));
                } else {
                    dbUtils.save(steo);
                }
            } else {
                // an empty or missing table gets the first row
                dbUtils.save(steo);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public List<StepBean> find() {
        List<StepBean> list = new ArrayList<StepBean>();
        try {
            // If the query throws, the empty list created above is returned.
            list = dbUtils.findAll(StepBean.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * The user's stored row of that day, or null.
     */
    public StepBean find(int userId, String day) {
        List<StepBean> list = find();
        // The null check sits in the loop condition, so a null result yields null instead of
        // throwing.
        for (int i = 0; list != null && i < list.size(); i++) {
            // day must not be null, because equals is called on it.
            if (list.get(i).getUserId() == userId && day.equals(list.get(i).getTime())) {
                return list.get(i);
            }
        }
        return null;
    }

    public void deleteAll() {
        try {
            dbUtils.deleteAll(StepBean.class);
        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    public void delete(int userid) {
        try {
            // Removes all of this user's rows at once.
            dbUtils.delete(StepBean.class, WhereBuilder.b("UserId", "=", userid));
        } catch (DbException e) {
            e.printStackTrace();
        }


    }


}
