/*
 * Displays the same logo address as the about screen in an ImageViewTouch, so the user can zoom
 * into it. getView sets the title and starts the Glide load, and the other hooks do nothing.
 */
package com.fennetix.ggguo.api.activity.settings;

import com.bumptech.glide.Glide;
import com.fennetix.ggguo.api.R;
import com.fennetix.ggguo.api.base.BaseActivity;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

public class ShowImageActivity extends BaseActivity{
    private ImageViewTouch image ;

    @Override
    protected void getView() {
        setTitle("查看图片");
        setShowTitle(true,true,false) ;

        image = findViewById(R.id.image) ;

        Glide.with(this).load("http://img.shop.example/download/yyzz/logo.jpg").into(image) ;

    }

    @Override
    protected void getDataTo() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_show_image;
    }

    @Override
    protected void getDestroy() {

    }
}
