package net.telretec.system.event;

/**
 * Posted on EventBus with the number of downloads not yet finished.
 */
public class DownloadNumberEvent {
    public final int number;

    public DownloadNumberEvent(int number) {
        this.number = number;
    }
}
