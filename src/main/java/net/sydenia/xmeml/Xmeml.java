/*
 * Maps the root element that Persister reads: the version attribute plus four inline lists for
 * top-level sequence, bin, project and clip elements. Each kind goes into its own list, so the
 * order between kinds is not kept; each getter creates an empty list on first call when none of
 * that kind was read.
 */
package net.sydenia.xmeml;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The xmeml root: sequences, bins, projects and clips at the top level, in any number.
 */
@Root(strict = false)
public class Xmeml {

    @Attribute(required = false)
    protected String version;
    @ElementList(entry = "sequence", type = Sequence.class, inline = true, required = false)
    protected List<Sequence> sequence;
    @ElementList(entry = "bin", type = Bin.class, inline = true, required = false)
    protected List<Bin> bin;
    @ElementList(entry = "project", type = Project.class, inline = true, required = false)
    protected List<Project> project;
    @ElementList(entry = "clip", type = Clip.class, inline = true, required = false)
    protected List<Clip> clip;

    public String getVersion() {
        return version;
    }

    /**
     * Only top-level sequences; sequences inside bins or projects are reached through their
     * Children lists.
     */
    public List<Sequence> getSequence() {
        if (sequence == null) {
            sequence = new ArrayList<Sequence>();
        }
        return sequence;
    }

    public List<Bin> getBin() {
        if (bin == null) {
            bin = new ArrayList<Bin>();
        }
        return bin;
    }

    public List<Project> getProject() {
        if (project == null) {
            project = new ArrayList<Project>();
        }
        return project;
    }

    /**
     * Top-level master clips only; clips filed in bins or projects sit in their Children lists, so
     * finding every master clip walks both places.
     */
    public List<Clip> getClip() {
        if (clip == null) {
            clip = new ArrayList<Clip>();
        }
        return clip;
    }

}
