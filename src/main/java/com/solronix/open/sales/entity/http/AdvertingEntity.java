package com.solronix.open.sales.entity.http;

import java.io.Serializable;
import java.util.List;

/**
 * 广告: the banners shown by the advert screen; carried to it as a Serializable extra.
 */
public class AdvertingEntity implements Serializable {
    public List<Banner> bannerList;

    public List<Banner> getBannerList() {
        return bannerList;
    }

    public static class Banner implements Serializable {
        public String imgUrl;
        public String title;
        public String linkUrl;

        public String getImgUrl() {
            return imgUrl;
        }

        public String getTitle() {
            return title;
        }

        public String getLinkUrl() {
            return linkUrl;
        }
    }
}
