/*
 * Holds the year-data reply: data wraps a list of UserCheckInfo year entries, and that list starts
 * empty, so a reply without years reads as empty.
 */
package com.alvovik.sudi.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson bean of the /truckYearData/getYearData reply.
 */
public class YearsBeanInfo {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<UserCheckInfo.DataBean.YearsBean> years = new ArrayList<>();

        public List<UserCheckInfo.DataBean.YearsBean> getYears() {
            return years;
        }
    }
}
