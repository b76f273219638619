/*
 * Holds a start and stop position, which the cut screen sets in milliseconds, plus a current time,
 * a file name and a message text. isValid and getDuration depend only on start and stop.
 */
package com.valtavo.marathifullscreenvideoringtoneforincomingcall.cutvdo;

public class VALTAVO_TimeModel {
    private int start = 0;
    private int stop = 0;

    public int getStart() {
        return this.start;
    }

    public void setStart(int _start) {
        this.start = _start;
    }

    public int getStop() {
        return this.stop;
    }

    public void setStop(int _stop) {
        this.stop = _stop;
    }
    public void reset() {
        this.start = 0;
        this.stop = 0;
    }

    private int currentTime = 0;
    private String filename;
    private String messageText;
    public int getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(int currentTime) {
        this.currentTime = currentTime;
    }

    public String getFilename() {
        return this.filename;
    }

    public void setFilename(String _filename) {
        this.filename = _filename;
    }

    public String getMessageText() {
        return this.messageText;
    }

    public void setMessageText(String _MessageText) {
        this.messageText = _MessageText;
    }




    /**
     * Equal positions count as invalid: start 2000 and stop 2000 give false and a duration of 0,
     * while stop 7000 gives true and 5000.
     */
    public boolean isValid() {
        return this.stop > this.start;
    }

    public int getDuration() {
        return this.stop - this.start;
    }
}
