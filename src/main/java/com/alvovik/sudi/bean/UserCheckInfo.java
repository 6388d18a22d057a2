/*
 * Gson model of the vehicle inspection reply. Its data object holds the truck number, a list of
 * submitted inspection images with their approval status and year, and a list of years with buy
 * and due dates. Fields are filled by reflection from JSON keys that match their names exactly, so
 * renaming a field breaks parsing unless a serialized name is added.
 */
package com.alvovik.sudi.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson bean of the vehicle-inspection replies (/truckYearData/getData, getDataByYear).
 */
public class UserCheckInfo {
    /**
     * data is null when the reply has no data key or its value is null, so callers must check it
     * before reading.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String truckNo;
        /**
         * The lists start empty, so a reply without these keys still gives empty lists; an
         * explicit JSON null replaces them with null.
         */
        private List<ApplyInfoBean> applyInfo = new ArrayList<>();
        private List<YearsBean> years = new ArrayList<>();

        public String getTruckNo() {
            return truckNo;
        }

        public List<ApplyInfoBean> getApplyInfo() {
            return applyInfo;
        }

        public List<YearsBean> getYears() {
            return years;
        }

        public static class YearsBean {
            private String year;
            private String buyDate;
            private String dueDate;

            public String getYear() {
                return year;
            }

            public String getBuyDate() {
                return buyDate;
            }

            public String getDueDate() {
                return dueDate;
            }

            /**
             * The year picker shows each option's text.
             */
            @Override
            public String toString() {
                return year;
            }
        }

        public static class ApplyInfoBean {
            private String id;
            private String courier_id;
            private String truck_id;
            private String img_type;
            private String img_url;
            private String approval_status;
            private String annual_provincial_year;

            public String getId() {
                return id;
            }

            public String getCourier_id() {
                return courier_id;
            }

            public String getTruck_id() {
                return truck_id;
            }

            public String getImg_type() {
                return img_type;
            }

            public String getImg_url() {
                return img_url;
            }

            public String getApproval_status() {
                return approval_status;
            }

            public String getAnnual_provincial_year() {
                return annual_provincial_year;
            }
        }
    }
}
