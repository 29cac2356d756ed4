/*
 * Builds a chain of contexts, one per nested story element, each linked to its parent. On creation
 * each context derives a CropRegion that places its element on the outer timeline by adding its
 * own offset to the parent's offset less the parent's start. Sequences and multicams use their
 * timecode start in place of an element offset and as their start. A parent's crop must be settled
 * before its children are created, because init reads it only once. isStoryLine and
 * getTimelineContext walk the parent links upward.
 */
package net.sydenia.reaper;

import net.sydenia.SydeniaUtil;
import net.sydenia.fcpxml.Clip;
import net.sydenia.fcpxml.MCClip;
import net.sydenia.fcpxml.Multicam;
import net.sydenia.fcpxml.RefClip;
import net.sydenia.fcpxml.Sequence;
import net.sydenia.fcpxml.StoryElement;
import net.sydenia.fcpxml.TimeValue;

public class ItemContext
{
    private ItemContext parent;
    private StoryElement storyElement;
    /**
     * Zero at the root and one more than the parent's depth below it.
     */
    private int depth;
    
    // Calculated from the parent when the context is created.
    private CropRegion crop;
    
    public ItemContext(ItemContext parent, StoryElement storyElement)
    {
        this.parent = parent;
        this.storyElement = storyElement;
        
        init();
    }

    public boolean isAnchor()
    {
        return storyElement.isAnchored();
    }
    
    /**
     * True whenever the element carries a duration, whatever its value.
     */
    public boolean isCropping()
    {
        return storyElement.getDuration() != null;
    }
    
    /**
     * Requires this context to be lastSourceContext itself or one of its ancestors, otherwise the
     * walk passes the root and c becomes null. The walk tests lastSourceContext and every context
     * between it and this, but not this itself. If lastSourceContext is this, the method returns
     * true at once.
     */
    public boolean isStoryLine(ItemContext lastSourceContext)
    {
        // Walk up from the source context to this one; an anchored clip in between
        // means the source is connected rather than on the story line.
        for (ItemContext c = lastSourceContext; c != this; c = c.parent)
        {
            if ((c.storyElement instanceof Clip ||
                c.storyElement instanceof RefClip || 
                c.storyElement instanceof MCClip) && c.isAnchor())
            {
                System.out.println("*CONNECTED: " + lastSourceContext.depth + ":" + lastSourceContext.getStoryElement() + " <- " + this.depth + ":" + this.getStoryElement().getName());
                return false;
            }
        }
        
        System.out.println("*STORYLINE " + lastSourceContext.depth + ":" + lastSourceContext.getStoryElement().getName() + " <- " + this.depth + ":" + this.getStoryElement().getName());
        return true;
    }
    
    /**
     * Returns the nearest context, starting with this one, whose element is a Sequence or
     * Multicam, or null if the chain up to the root has none.
     */
    public ItemContext getTimelineContext()
    {
        for (ItemContext c = this; c != null; c = c.getParent())
        {
            if (c.getStoryElement() instanceof Sequence || c.getStoryElement() instanceof Multicam)
            {
                return c;
            }
        }
        return null;
    }
    
    private void init()
    {
        this.depth = parent != null ? parent.depth + 1 : 0;
        System.out.println("Context Created: " + depth + ": " + this);
        
        // Calculate offset and crop within parent space
        double priorOffset = parent != null ? parent.getCropRegion().getOffset() : 0;
        double priorStart = parent != null ? parent.getCropRegion().getStart() : 0;
        
        if (storyElement instanceof Sequence)
        {
            Sequence seq = (Sequence)storyElement;
            double tcStart = TimeValue.getAsDouble(seq.getTcStart());
            // tcStart takes the place of an element offset when mapping into the parent, and also
            // becomes start, which children subtract from their own offsets.
            crop = new CropRegion(
                priorOffset - priorStart + tcStart, 
                tcStart, 
                TimeValue.getAsDouble(seq.getDuration()));
        }
        else if (storyElement instanceof Multicam)
        {
            Multicam mul = (Multicam)storyElement;
            crop = new CropRegion(
                priorOffset - priorStart + TimeValue.getAsDouble(mul.getTcStart()), 
                TimeValue.getAsDouble(mul.getTcStart()), 
                TimeValue.getAsDouble(mul.getDuration()));
        }
        else 
        {
            crop = new CropRegion();
            // The offsets are relative to the parent so as we decend down the tree they need to be accumulated.
            // The PriorOffset needs to be cropped for the left edge, ie. remove the access offset before start.
            crop.setOffset(TimeValue.getAsDouble(storyElement.getOffset()) - priorStart + priorOffset);
            crop.setStart(TimeValue.getAsDouble(storyElement.getStart()));
            crop.setDuration(TimeValue.getAsDouble(storyElement.getDuration()));
        }
        
        System.out.println("Created: " + crop);
    }

    public CropRegion getCropRegion()
    {
        return this.crop;
    }
    /**
     * A replaced region affects only contexts created afterward; existing children keep the values
     * they derived in init.
     */
    public void setCropRegion(CropRegion cropRegion)
    {
        this.crop = cropRegion;
    }

    public ItemContext getParent()
    {
        return this.parent;
    }

    public int getDepth()
    {
        return this.depth;
    }

    public boolean isRoot()
    {
        return parent == null;
    }

    public StoryElement getStoryElement()
    {
        return storyElement;
    }
    
    /**
     * Prints this context and its crop, then those of each ancestor, ending at the root.
     */
    public void dumpHistory()
    {

        System.out.println(this);
        System.out.println(crop);
        if (parent != null)
        {
            parent.dumpHistory();
        }
    }
    
    @Override
    public String toString()
    {
        String s = depth + ": " + storyElement + ", " +
            "offset=" + SydeniaUtil.toHMS(storyElement.getOffset()) + ", " +
            "start=" + SydeniaUtil.toHMS(storyElement.getStart()) + ", " +
            "duration=" + SydeniaUtil.toHMS(storyElement.getDuration());

        if (storyElement instanceof Clip)
        {
            Clip c = (Clip)storyElement;
            s += ", " + 
                "audioStart=" + SydeniaUtil.toHMS(c.getAudioStart()) + ", " +
                "audioDuration=" + SydeniaUtil.toHMS(c.getAudioDuration());
        }

        if (storyElement instanceof Sequence)
        {
            Sequence seq = (Sequence)storyElement;
            s += ", " + "tcStart=" + SydeniaUtil.toHMS(seq.getTcStart());
        }

        if (storyElement instanceof Multicam)
        {
            Multicam mc = (Multicam)storyElement;
            s += ", " + "tcStart=" + SydeniaUtil.toHMS(mc.getTcStart());
        }

        s += ",lane=" + storyElement.getLane();
        
        return s;
    }

}
