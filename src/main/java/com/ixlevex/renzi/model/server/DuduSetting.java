package com.ixlevex.renzi.model.server;

import java.util.Map;

/**
 * App settings: an optional pop-up (title, message, url, confirm) and the config map kept by DuduConfig.
 */
public class DuduSetting extends DuduBase
{
    Data data;

    public Data getData()
    {
        return data;
    }

    public void setData(Data data)
    {
        this.data = data;
    }

    public static class Data
    {
        Map<String, Object> pop;
        Map<String, Object> config;

        public Map<String, Object> getPop()
        {
            return pop;
        }

        public void setPop(Map<String, Object> pop)
        {
            this.pop = pop;
        }

        public Map<String, Object> getConfig()
        {
            return config;
        }

        public void setConfig(Map<String, Object> config)
        {
            this.config = config;
        }
    }
}
