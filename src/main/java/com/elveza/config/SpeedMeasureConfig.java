/*
 * Declares the speed-measurement settings as static ConfigurableItem instances. Each one registers
 * itself under its name in the shared ConfigurableItem.sItemMap when this class is initialized, so
 * every name here must differ from every other item's name. Callers read a value with get(), which
 * returns the in-memory or stored current value before falling back to the defaultConfig set in
 * define(). SpeedMeasureGlobalConfig is the two-int value held by one of the items.
 */
package com.elveza.config;

import com.elveza.android.util.log.LogFactory;
import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

import java.io.Serializable;

@ConfigDomain("行情测速配置")
public class SpeedMeasureConfig {
    /**
     * Must be Serializable because ConfigurableItem bounds T by Serializable; the item's persist
     * methods store it as JSON built by Gson from these fields.
     */
    public static class SpeedMeasureGlobalConfig implements Serializable{
        private int enable_value;
        private int enable_mode;

        /**
         * Takes mode first, then value, so new SpeedMeasureGlobalConfig(2,10) below gives mode 2
         * and value 10.
         */
        public SpeedMeasureGlobalConfig(int mode, int value){
            enable_value = value;
            enable_mode = mode;
        }

        /**
         * Setters change the instance in place. Because get() hands back the held object itself, a
         * change shows in the item at once, with no listener call and nothing stored until a
         * persist method runs.
         */
        public void setEnable_value(int enable_value) {
            this.enable_value = enable_value;
        }

        public void setEnable_mode(int enable_mode) {
            this.enable_mode = enable_mode;
        }

        public int getEnable_value() {
            return enable_value;
        }

        public int getEnable_mode() {
            return enable_mode;
        }
    }
    /**
     * Defaults to false; the true test value is only handed out by getTestConfig().
     */
    public static ConfigurableItem<Boolean> speedMeasureSwitcher = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "测速功能是否启用";
            defaultConfig = false;
            testConfig = true;
        }
    };
    /**
     * Default holds mode 2 and value 10; the test value holds mode 1 and value 1.
     */
    public static ConfigurableItem<SpeedMeasureGlobalConfig> speedMeasureGlobalConfig = new ConfigurableItem<SpeedMeasureGlobalConfig>(){
        @Override
        protected void define() {
            name = "行情测速全局配置";
            defaultConfig = new SpeedMeasureGlobalConfig(2,10);
            testConfig = new SpeedMeasureGlobalConfig(1,1);
        }
    };
    public static ConfigurableItem<Boolean> isGetControlMsg = new ConfigurableItem<Boolean>(){
        @Override
        protected void define() {
            name = "是否获取控制消息";
            defaultConfig = false;
            testConfig = true;
        }
    };
    /**
     * No testConfig is set here or in any item below, so getTestConfig() returns null for each of
     * them.
     */
    public static ConfigurableItem<Integer> ctrlInterval = new ConfigurableItem<Integer>(){
        @Override
        protected void define() {
            name = "控制消息发送时间间隔(分钟)";
            defaultConfig = 5;
        }
    };
    public static ConfigurableItem<String> ctrlFileName = new ConfigurableItem<String>(){
        @Override
        protected void define() {
            name = "控制文件打包后的名字";
            defaultConfig = "ctrl";
        }
    };

    public static ConfigurableItem<String> ctrlUrl = new ConfigurableItem<String>(){
        @Override
        protected void define() {
            name = "控制消息上传的URL";
            defaultConfig ="http://203.0.113.1/ctrl";
        }
    };

    /**
     * The path is computed once, when the item is constructed, from LogFactory.logDir as it is at
     * that moment.
     */
    public static ConfigurableItem<String> logFilePath = new ConfigurableItem<String>(){
        @Override
        protected void define() {
            name = "日志文件存放目录";
            defaultConfig = LogFactory.logDir+"speedmeasure";
        }
    };
    /**
     * Kept as an Integer flag rather than a Boolean; default 0.
     */
    public static ConfigurableItem<Integer> isOpenSampling = new ConfigurableItem<Integer>(){
        @Override
        protected void define() {
            name = "是否开启采样功能(0禁用 1启用)";
            defaultConfig = 0;
        }
    };
    public static ConfigurableItem<Integer> ntpInterval = new ConfigurableItem<Integer>(){
        @Override
        protected void define() {
            name = "NTP服务器同步时间间隔(分钟)";
            defaultConfig = 5;
        }
    };
    public static ConfigurableItem<Integer> postInterval = new ConfigurableItem<Integer>(){
        @Override
        protected void define() {
            name = "采样数据推送时间间隔(秒)";
            defaultConfig = 5;
        }
    };

    public static ConfigurableItem<String> version = new ConfigurableItem<String>(){
        @Override
        protected void define() {
            name = "测速版本号";
            defaultConfig = "1000";
        }
    };

    /**
     * Nine addresses in order; an update replaces the whole array.
     */
    public static ConfigurableItem<String[]> ntps = new ConfigurableItem<String[]>(){
        @Override
        protected void define() {
            name = "Ntp服务器地址";
            defaultConfig = new String[]{"202.108.6.95","202.112.29.82","110.75.190.198",
                    "115.28.122.198","182.92.12.11","120.25.108.11","110.75.186.249","110.75.186.248","110.75.186.247"};
        }
    };

    public static ConfigurableItem<Integer> uploadMaxSize = new ConfigurableItem<Integer>(){
        @Override
        protected void define() {
            name = "单次上传封顶大小(K)";
            defaultConfig = 500;
        }
    };

    public static ConfigurableItem<String> uploadLogFileUrl = new ConfigurableItem<String>(){
        @Override
        protected void define() {
            name = "采样消息上传的URL";
            defaultConfig = "http://203.0.113.1/sampling";
        }
    };
}
