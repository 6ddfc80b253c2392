/*
 * Holds quiz settings parsed from JSON by fastjson. These cover flags, a title, a base URL,
 * numeric ids, a pro requirement, an embedded json string and a sound URL. Three ids are read from
 * JSON keys that differ from their field names; the rest use the field names. All fields are
 * object types, so missing keys leave them null.
 */
package com.ixlevex.renzi.model.page;

import com.alibaba.fastjson.annotation.JSONField;

public class PageQuiz {
    Boolean remote;
    Boolean server;
    PageTitle title;
    String baseUrl;
    /**
     * Reads the JSON key "quick_id" into quizId, which is exposed through getQuizId and setQuizId.
     */
    @JSONField(name = "quick_id")
    Integer quizId;
    /**
     * Reads the JSON key "quick_check_id".
     */
    @JSONField(name = "quick_check_id")
    Integer quickCheckId;
    /**
     * Reads the JSON key "quick_check_id2", which is kept separate from quickCheckId.
     */
    @JSONField(name = "quick_check_id2")
    Integer quickCheckId2;
    /**
     * Has no annotation, so it binds to the key "heinemannId".
     */
    Integer heinemannId;
    Boolean needPro;
    /**
     * Holds JSON text as a plain string; it is not parsed here.
     */
    String json;
    String soundUrl;

    public Boolean getNeedPro() {
        return needPro;
    }

    public void setNeedPro(Boolean needPro) {
        this.needPro = needPro;
    }

    public Boolean getRemote() {
        return remote;
    }

    public void setRemote(Boolean remote) {
        this.remote = remote;
    }

    public Boolean getServer() {
        return server;
    }

    public void setServer(Boolean server) {
        this.server = server;
    }

    public Integer getQuickCheckId() {
        return quickCheckId;
    }

    public void setQuickCheckId(Integer quickCheckId) {
        this.quickCheckId = quickCheckId;
    }

    public Integer getQuizId() {
        return quizId;
    }

    public void setQuizId(Integer quizId) {
        this.quizId = quizId;
    }

    public PageTitle getTitle() {
        return title;
    }

    public void setTitle(PageTitle title) {
        this.title = title;
    }

    public Integer getHeinemannId() {
        return heinemannId;
    }

    public void setHeinemannId(Integer heinemannId) {
        this.heinemannId = heinemannId;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public Integer getQuickCheckId2() {
        return quickCheckId2;
    }

    public void setQuickCheckId2(Integer quickCheckId2) {
        this.quickCheckId2 = quickCheckId2;
    }

    public String getSoundUrl() {
        return soundUrl;
    }

    public void setSoundUrl(String soundUrl) {
        this.soundUrl = soundUrl;
    }
}
