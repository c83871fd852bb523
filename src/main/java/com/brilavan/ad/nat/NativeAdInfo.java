/*
 * Holds what ad code takes from a self-rendered ad, for the host to lay out itself: text fields,
 * image URLs, optional decoded bitmaps, a video view and the SDK's own object. Every field starts
 * null except imageUrls, which starts as an empty list, and each setter stores exactly what it is
 * given.
 */
package com.brilavan.ad.nat;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.brilavan.ad.common.AdRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Native data of a self-rendered ad: texts, images and the SDK's own data.
 */
public class NativeAdInfo extends NativeData {
    /**
     * The SDK's own ad object, stored untyped; nothing in this class reads it.
     */
    private Object rawData;
    private String title;
    private String desc;
    private String clickText;
    private String iconUrl;
    private String imageType;
    /**
     * setImageUrls expects a non-null list, because getImageUrl calls isEmpty on whatever is
     * stored.
     */
    private List<String> imageUrls = new ArrayList<>();
    /**
     * The bitmaps are filled in by whoever decodes the URLs; this class does no loading.
     */
    private Bitmap iconBitmap;
    private Bitmap imageBitmap;
    private View videoLayout;

    public NativeAdInfo(Context context, AdRequest request) {
        super(context, request);
    }

    public Object getRawData() {
        return rawData;
    }

    public void setRawData(Object rawData) {
        this.rawData = rawData;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getClickText() {
        return clickText;
    }

    public void setClickText(String clickText) {
        this.clickText = clickText;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getImageType() {
        return imageType;
    }

    public void setImageType(String imageType) {
        this.imageType = imageType;
    }

    public List<String> getImageUrls() {
        return imageUrls;
    }

    public void setImageUrls(List<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    /**
     * The image to show: the first main image, else the icon.
     */
    public String getImageUrl() {
        // Example: URLs [a, b] give a; an empty list gives iconUrl, which may itself be null.
        return imageUrls.isEmpty() ? iconUrl : imageUrls.get(0);
    }

    public Bitmap getIconBitmap() {
        return iconBitmap;
    }

    public void setIconBitmap(Bitmap iconBitmap) {
        this.iconBitmap = iconBitmap;
    }

    public Bitmap getImageBitmap() {
        return imageBitmap;
    }

    public void setImageBitmap(Bitmap imageBitmap) {
        this.imageBitmap = imageBitmap;
    }

    public View getVideoLayout() {
        return videoLayout;
    }

    public void setVideoLayout(View videoLayout) {
        this.videoLayout = videoLayout;
    }

    /**
     * Returns the same stored view as getVideoLayout, which is null until setVideoLayout is
     * called.
     */
    public View getMediaView() {
        return videoLayout;
    }
}
