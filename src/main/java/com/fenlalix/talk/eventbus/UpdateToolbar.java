/*
 * Event holding one title string, set at construction and returned unchanged by getTitle.
 */
package com.fenlalix.talk.eventbus;

public final class UpdateToolbar {
    private String title;

    public UpdateToolbar(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

}
