/*
 * Maps a media element; its video and audio children are inline lists, so each video or audio
 * element is added to its list in document order.
 */
package net.sydenia.xmeml;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The video and audio of a sequence or clip.
 */
@Root(strict = false)
public class Media {

    @ElementList(entry = "video", type = Video.class, inline = true, required = false)
    protected List<Video> video;
    @ElementList(entry = "audio", type = Audio.class, inline = true, required = false)
    protected List<Audio> audio;

    /**
     * Each getter creates an empty list on first call, so a sequence or clip without that kind of
     * media yields an empty list.
     */
    public List<Video> getVideo() {
        if (video == null) {
            video = new ArrayList<Video>();
        }
        return video;
    }

    public List<Audio> getAudio() {
        if (audio == null) {
            audio = new ArrayList<Audio>();
        }
        return audio;
    }

}
