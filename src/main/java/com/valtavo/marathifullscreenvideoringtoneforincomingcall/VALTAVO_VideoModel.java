package com.valtavo.marathifullscreenvideoringtoneforincomingcall;

/**
 * One device video as the gallery screens read it from MediaStore.
 */
public class VALTAVO_VideoModel {
    private String path;
    private String title;
    private long duration;
    private String name;

    public VALTAVO_VideoModel(String path, String title, long duration, String name) {
        this.path = path;
        this.title = title;
        this.duration = duration;
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }
}
