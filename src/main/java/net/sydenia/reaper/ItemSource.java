/*
 * Pairs an ItemContext with the mix settings for one source: a channel string, an enabled flag, a
 * volume, and optional fades and envelopes. The shorter constructors set volume to 1.0 and leave
 * the fades and envelopes null, so readers of those getters must allow for null. The copy
 * constructor shares the context but gives the copy its own fades and envelopes.
 */
package net.sydenia.reaper;

public class ItemSource
{
    /**
     * Held by reference and shared across copies, so a copy points at the same node of the context
     * tree.
     */
    private ItemContext context;
    /**
     * Stored and returned exactly as given; nothing in this class parses it.
     */
    private String srcCh;
    private boolean enabled;
    private double volume;
    private ItemFade fadeIn;
    private ItemFade fadeOut;
    private ItemEnvelope volumeEnvelope;
    private ItemEnvelope muteEnvelope;
    
    public ItemSource(ItemContext context, String srcCh, boolean enabled)
    {
        // A volume of 1.0 matches Item's default volume.
        this(context, srcCh, enabled, 1.0, null, null, null, null);
    }
    
    public ItemSource(ItemContext context, String srcCh, boolean enabled, double volume)
    {
        this(context, srcCh, enabled, volume, null, null, null, null);
    }
    
    public ItemSource(ItemContext context, 
        String srcCh,
        boolean enabled,
        double volume,
        ItemFade fadeIn,
        ItemFade fadeOut,
        ItemEnvelope volEnvelope,
        ItemEnvelope muteEnvelope)
    {
        this.context = context;
        this.srcCh = srcCh;
        this.enabled = enabled;
        this.volume = volume;
        this.fadeIn = fadeIn;
        this.fadeOut = fadeOut;
        this.volumeEnvelope = volEnvelope;
        this.muteEnvelope = muteEnvelope;
    }
    
    // Copy constructor...
    public ItemSource(ItemSource that)
    {
        // The context and channel string are shared, and only the fades and envelopes are
        // duplicated, so changing a fade on the copy does not reach the original.
        this.context = that.context;
        this.srcCh = that.srcCh;
        this.enabled = that.enabled;
        this.volume = that.volume;
        this.fadeIn = that.fadeIn != null ? new ItemFade(that.fadeIn) : null;
        this.fadeOut = that.fadeOut != null ? new ItemFade(that.fadeOut) : null;
        this.volumeEnvelope = that.volumeEnvelope != null ? new ItemEnvelope(that.volumeEnvelope) : null;
        this.muteEnvelope = that.muteEnvelope != null ? new ItemEnvelope(that.muteEnvelope) : null;
    }

    public ItemContext getContext()
    {
        return context;
    }

    public void setContext(ItemContext context)
    {
        this.context = context;
    }

    public String getSrcCh()
    {
        return srcCh;
    }

    public void setSrcCh(String srcCh)
    {
        this.srcCh = srcCh;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public double getVolume()
    {
        return volume;
    }

    public void setVolume(double volume)
    {
        this.volume = volume;
    }

    public ItemFade getFadeIn()
    {
        return fadeIn;
    }

    public void setFadeIn(ItemFade fadeIn)
    {
        this.fadeIn = fadeIn;
    }

    public ItemFade getFadeOut()
    {
        return fadeOut;
    }

    public void setFadeOut(ItemFade fadeOut)
    {
        this.fadeOut = fadeOut;
    }

    public ItemEnvelope getVolumeEnvelope()
    {
        return volumeEnvelope;
    }
    public void setVolumeEnvelope(ItemEnvelope volumeEnvelope)
    {
        this.volumeEnvelope = volumeEnvelope;
    }
    
    public ItemEnvelope getMuteEnvelope()
    {
        return this.muteEnvelope;
    }
    
    public void setMuteEnvelope(ItemEnvelope muteEnvelope)
    {
        this.muteEnvelope = muteEnvelope;
    }

}
