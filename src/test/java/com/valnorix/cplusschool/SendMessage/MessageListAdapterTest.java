package com.valnorix.cplusschool.SendMessage;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.valnorix.cplusschool.SendMessage.bean.MessageBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import edu.cn.qlnuCSchool.R;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MessageListAdapterTest {

    private static MessageBean message(int daysAgo, int state) {
        String time = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - daysAgo * 86400000L)) + " 09:30:00";
        return new Gson().fromJson("{\"title\":\"通知\",\"releaseDepart\":\"教务处\",\"state\":" + state
                + ",\"releaseTime\":\"" + time + "\"}", MessageBean.class);
    }

    @Test
    public void rowsShowTheDayBadgeAndTheReadState() {
        List<MessageBean> data = new ArrayList<>();
        data.add(message(0, 0));
        data.add(message(1, 1));
        data.add(message(2, 1));
        data.add(message(10, 1));
        MessageListAdapter adapter = new MessageListAdapter(data);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        String[] badges = {"今天", "昨天", "前天", null};
        for (int i = 0; i < data.size(); i++) {
            BaseViewHolder holder = adapter.onCreateViewHolder(parent, 0);
            adapter.onBindViewHolder(holder, i);
            TextView badge = holder.getView(R.id.tv_istoday);
            TextView time = holder.getView(R.id.tv_release_time);
            if (badges[i] != null) {
                assertEquals(View.VISIBLE, badge.getVisibility());
                assertEquals(badges[i], badge.getText().toString());
                assertEquals(badges[i] + "  09:30", time.getText().toString());
            } else {
                assertEquals(View.GONE, badge.getVisibility());
                assertEquals(data.get(i).getReleaseTime().substring(0, 10) + "  09:30", time.getText().toString());
            }
            assertEquals(i == 0 ? View.VISIBLE : View.GONE, holder.getView(R.id.tv_is_read).getVisibility());
            assertEquals("教务处", ((TextView) holder.getView(R.id.tv_depart_name)).getText().toString());
        }
    }
}
