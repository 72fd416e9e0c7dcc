/*
 * Loads the sound catalogue from the asset source_data.json and parses it with fastjson into a
 * NoiseJavaBean, whose source list backs getSources and getSourceAt. Loading runs in the
 * constructor. If that load failed, data stays null and each accessor tries again before reading.
 */
package com.dalravia.whitenoise.playback;

import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dalravia.whitenoise.javabean.NoiseJavaBean;
import com.dalravia.whitenoise.javabean.SourceJavaBean;
import com.dalravia.whitenoise.util.UiThreads;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/*******************************************************************************
 * Description： 白噪音资源类
 *******************************************************************************/
public class NoiseResource {
    private NoiseJavaBean data = null;

    public NoiseResource(){
        loadData();
        Log.e("JueYes","NoiseResource 构造函数（初次加载资源）资源加载成功！");
    }

    public SourceJavaBean getSourceAt(int position){
        /**
         * 在getSourceAt()方法初次调用的时候，而且此时还未进行资源加载（上面的构造函数中），那末此时需要首次加载资源*/
        if(data == null){
            loadData();
        }
        // No wrapping happens here; NoiseManager.startNoise wraps the position before calling.
        return data.getSource().get(position);
    }

    public void loadData(){
        try {
            InputStream inputStream = UiThreads.getContext().getAssets().open("source_data.json");
            // Reads the asset into one buffer sized by available(), then decodes it as UTF-8.
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();

            String jsonData = new String(buffer, "utf8");
            data = JSON.parseObject(jsonData , NoiseJavaBean.class);
            Log.e("JueYes","NoiseResource loadNoiseResource 资源加载成功！");
        } catch (UnsupportedEncodingException e) {
            Toast.makeText(UiThreads.getContext() , "数据获取错误:UnsupportedEncodingException" , Toast.LENGTH_SHORT).show();
            Log.e("JueYes","NoiseResource loadNoiseResource 资源加载失败：UnsupportedEncodingException");
        } catch (IOException e) {
            Toast.makeText(UiThreads.getContext() , "数据获取错误:IOException" , Toast.LENGTH_SHORT).show();
            Log.e("JueYes","NoiseResource loadNoiseResource 资源加载失败：IOException");
        }
    }

    public ArrayList<SourceJavaBean> getSources(){
        /**
         * 在getSources()方法调用的时候，而且此时还未进行资源加载（上面的构造函数中），那末此时需要首次加载资源*/
        if(data == null){
            loadData();
        }
        return data.getSource();
    }
}
