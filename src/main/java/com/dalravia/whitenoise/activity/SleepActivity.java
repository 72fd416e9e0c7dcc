/*
 * Shows a duration passed as the "time_key" extra and closes when the confirm button is tapped. If
 * the extra is missing or not positive, onCreate finishes at once.
 */
package com.dalravia.whitenoise.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.dalravia.whitenoise.R;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SleepActivity extends AppCompatActivity {

    @ViewInject(R.id.textView_Sleep_Time)
    TextView timeText;

    /**
     * 转换成 小时---分钟---秒
     */
    public static String formatDuration(long times) {
        // Hours and minutes appear only when non-zero, and seconds always. Days are computed but
        // not shown. Examples: 3,725,000 ms gives "1小时2分5秒"; 3,600,000 ms gives "1小时0秒"; 5,000 ms
        // gives "5秒".
        long day = times / (24 * 60 * 60 * 1000);
        long hour = (times - day * 24 * 60 * 60 * 1000) / (60 * 60 * 1000);
        long min = ((times - day * 24 * 60 * 60 * 1000) - hour * 60 * 60 * 1000) / (60 * 1000);
        long s = (times - day * 24 * 60 * 60 * 1000 - hour * 60 * 60 * 1000 - min * 60 * 1000) / 1000;
        return "" +
                (hour > 0 ? hour + "小时" : "") +
                (min > 0 ? min + "分" : "") +
                (s + "秒");
    }

    @Event({R.id.button_Sleep_Affirm})
    private void onClick(View view) {

        // Only the confirm button is bound, so the default case never fires.
        switch (view.getId()) {
            case R.id.button_Sleep_Affirm:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sleep);
        x.view().inject(this);

        // A missing extra becomes -1, and the check below rejects it along with zero.
        long time = getIntent().getLongExtra("time_key", -1);
        Log.e("JueYes", "SleepActivity onCreate time  = " + time);
        if (time > 0) {
            timeText.setText(formatDuration(time));
        } else {
            finish();
        }
    }
}
