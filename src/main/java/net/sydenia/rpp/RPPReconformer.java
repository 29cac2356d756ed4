/*
 * Re-times the ITEM tags of a parsed project to match edited items. Each tag's NOTES hold a
 * conform ID header recording where it sat before; reconformItem moves every tag whose ID matches
 * a given reel and source range by the difference to the new item, and colors it by the kind of
 * match. Matched tags leave the working list, so the call can repeat per item. finishReconform
 * comes last: it shifts tags grouped with moved ones by the same offset and marks whatever is
 * still left as unmatched.
 */
package net.sydenia.rpp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import net.sydenia.ConversionFeedback;
import net.sydenia.SydeniaUtil;
import net.sydenia.reaper.Item;
import net.sydenia.reaper.ItemNotes;
import net.sydenia.reaper.Project;

public class RPPReconformer 
{
    /**
     * Color codes written into COLOR attributes to show the outcome for each item.
     */
    public static final long BLUE = 0x10000FF;
    public static final long GREEN = 0x100FF00;
    public static final long YELLOW = 0x1FFFF00;
    public static final long ORANGE = 0x10080FF;
    public static final long RED =    0x1FF0000;
    public static final long PURPLE = 0x1FF00FF;

    /**
     * The largest gap, in the same units as positions, at which two edges still count as equal; a
     * gap of 0.005 matches and 0.02 does not.
     */
    public static final double TOLERANCE = 0.01;

    /**
     * Records a moved tag with its conform ID before and after, so that finishReconform can shift
     * the rest of its group by the same amount.
     */
    class ConformEntry
    {
        ConformID before;
        ConformID after;
        RPPTag tag;
    }

    private RPPProject rpp;
    private ConversionFeedback feedback;

    /**
     * reconformed totals matches across all reconformItem calls; unreconformed is counted in
     * finishReconform.
     */
    private int reconformed = 0;
    private int unreconformed = 0;

    /**
     * The working list of ITEM tags still waiting for a match, sorted by position. Both
     * reconformItem and finishReconform remove tags from it as they handle them.
     */
    private List<RPPTag> reconformItemTags;
    private List<ConformEntry> conforms;

    public RPPReconformer(RPPProject rpp, ConversionFeedback feedback)
    {
        this.rpp = rpp;
        this.feedback = feedback;

        this.reconformItemTags = rpp.findTagsByName("ITEM");
        this.conforms = new ArrayList<>();

        // Sort reconform items by position.
        Collections.sort(reconformItemTags, new Comparator<RPPTag>() {
            @Override
            public int compare(RPPTag t1, RPPTag t2) {
                // Every ITEM tag must have a POSITION attribute with a parameter, or the sort
                // fails.
                RPPAttribute a1 = t1.findAttributeByName("POSITION");
                double p1 = a1.getParams().get(0).getDouble();
                RPPAttribute a2 = t2.findAttributeByName("POSITION");
                double p2 = a2.getParams().get(0).getDouble();
                return (p1 == p2) ? 0 : (p1 > p2) ? 1 : -1;
            }
        });
    }

    public RPPProject getRPPProject() 
    {
        return rpp;
    }

    public void merge(Project project) 
    {
        rpp.merge(project);
    }

    /**
     * Returns the first GROUP parameter as an int, or -1 when the tag has no GROUP or the GROUP
     * has no value, so -1 means ungrouped.
     */
    private int getGroupId(RPPTag itemTag)
    {
        RPPAttribute a = itemTag.findAttributeByName("GROUP");
        if (a != null)
        {
            RPPParam p = a.getParam();
            if (p != null)
            {
                return p.getInt();
            }
        }
        return -1;
    }

    /**
     * Runs after the reconformItem calls: it first carries each move over to grouped tags, then
     * marks the tags that remain.
     */
    public void finishReconform()
    {
        for (ConformEntry ce : conforms)
        {
            int groupId = getGroupId(ce.tag);
            if (groupId != -1)
            {
                // E.g. a tag moved from 100 to 120 gives an offset of 20, and every
                // still-unmatched tag in its group moves by 20 as well.
                double offset = ce.after.getPosition() - ce.before.getPosition();
                Iterator<RPPTag> items = reconformItemTags.iterator();
                while (items.hasNext())
                {
                    RPPTag itemTag = items.next();
                    if (groupId == getGroupId(itemTag))
                    {
                        RPPAttribute pa = itemTag.findAttributeByName("POSITION");
                        if (pa != null)
                        {
                            double pos = pa.getParam().getDouble();
                            pa.getParam().setValue(pos + offset);

                            pa = itemTag.findAttributeByName("COLOR");
                            if (pa == null)
                            {
                                pa = new RPPAttribute("COLOR");
                                itemTag.addAttribute(pa);
                            }
                            pa.setParam(new RPPParam(PURPLE));

                            // Removing the tag stops another entry of the same group from shifting
                            // it again and keeps it out of the RED marking below.
                            items.remove();
                        }
                    }
                }
            }
        }

        // Every tag left here matched nothing and was not shifted with a group. It is counted and
        // colored RED, and if it has note text it is also muted.
        for (RPPTag itemTag : reconformItemTags)
        {
            unreconformed++;

            RPPAttribute itemColor = itemTag.findAttributeByName("COLOR");
            if (itemColor == null) 
            {
                itemColor = new RPPAttribute("COLOR");
                itemTag.addAttribute(itemColor);
            }
            itemColor.setParam(new RPPParam(String.valueOf(RED)));

            RPPTag notesTag = itemTag.findChildTagByName("NOTES");
            if (notesTag != null && notesTag.getText() != null) 
            {
                RPPAttribute itemMute = itemTag.findAttributeByName("MUTE");
                if (itemMute == null) 
                {
                    itemMute = new RPPAttribute("MUTE");
                    itemTag.addAttribute(itemMute);
                }
                itemMute.setParam(new RPPParam(true));
            }
        }
    }

    /**
     * Scans the remaining tags in position order for conform IDs that name this reel and whose
     * recorded start and end line up, within TOLERANCE, with the item's slip offset and its slip
     * offset plus length. Both edges must match, or either one when allowPartialMatch is set.
     * Returns how many tags were reconformed by this call.
     */
    public int reconformItem(String reel, Item item, boolean allowPartialMatch) 
    {
        int reconformed = 0;
        Iterator<RPPTag> reconformIterator = reconformItemTags.iterator();
        // The first matching conform ID string opens a batch, and a later match with a different
        // ID ends the scan, so one call handles only tags sharing a single ID.
        String conformBatch = null;
        while (reconformIterator.hasNext())
        {
            RPPTag itemTag = reconformIterator.next();
            RPPTag notesTag = itemTag.findChildTagByName("NOTES");
            if (notesTag != null)
            {
                String text = notesTag.getText();
                if (text != null)
                {
                    ItemNotes notes = new ItemNotes(text);
                    String conformId = notes.getHeader(ItemNotes.HEADER_CONFORM_ID);
                    if (conformId != null) 
                    {
                        ConformID cid = ConformID.parse(conformId);
                        if (cid != null && cid.getReel().equals(reel))
                        {
                            // E.g. an ID with start 10 and duration 5 against an item with slip
                            // offset 10.004 and length 5: the left and right gaps are both 0.004,
                            // within 0.01, so it is a full match.
                            boolean leftMatch = (Math.abs(item.getSlipOffset() - cid.getStart()) <= TOLERANCE);
                            boolean rightMatch = (Math.abs((item.getSlipOffset() + item.getLength()) - (cid.getStart() + cid.getDuration())) <= TOLERANCE);

                            if (allowPartialMatch ? leftMatch || rightMatch : leftMatch && rightMatch)
                            {
                                if (conformBatch != null)
                                {
                                    if (!conformId.equals(conformBatch))
                                    {
                                        feedback.log("Finished conform batch " + conformBatch);
                                        break;
                                    }
                                }
                                else
                                {
                                    conformBatch = conformId;
                                    feedback.log("Started conform batch " + conformBatch);
                                }

                                // These are differences from the recorded ID to the item, and they
                                // are added to the tag's POSITION, SOFFS and LENGTH. A tag at 100
                                // whose ID says 100, matched to an item now at 120, ends at 120.
                                double positionDiff = item.getPosition() - cid.getPosition();
                                double durationDiff = item.getLength() - cid.getDuration();
                                double slipDiff = item.getSlipOffset() - cid.getStart();
                                reconformed++;

                                if (leftMatch && rightMatch)
                                {
                                    feedback.log("Conform match: Left & Right: " + conformId);
                                }
                                else if (leftMatch)
                                {
                                    feedback.log("Conform match: Left: " + conformId);
                                }
                                else if (rightMatch)
                                {
                                    feedback.log("Conform match: Right: " + conformId);
                                }

                                long colorCode = leftMatch && rightMatch ? GREEN : YELLOW;

                                // Only position and length differences decide whether the tag
                                // moves; a change in slip offset alone leaves the tag unchanged
                                // and colors it BLUE.
                                if (Math.abs(positionDiff) >= TOLERANCE || Math.abs(durationDiff) >= TOLERANCE)
                                {
                                    feedback.log("Moving item " + SydeniaUtil.toHMS(positionDiff) + " === " + (item.getPosition() < cid.getPosition()
                                            ? SydeniaUtil.toHMS(cid.getPosition()) + " <<< " + SydeniaUtil.toHMS(item.getPosition())
                                            : SydeniaUtil.toHMS(cid.getPosition()) + " >>> " + SydeniaUtil.toHMS(item.getPosition())));

                                    RPPAttribute pos = itemTag.findAttributeByName("POSITION");
                                    double newPosition = pos.getParams().get(0).getDouble() + positionDiff;
                                    // New values are stored as eight-decimal strings in the US
                                    // locale.
                                    RPPParam pp = new RPPParam(String.format(Locale.US, "%.8f", newPosition));
                                    pos.setParam(pp);

                                    RPPAttribute soffs = itemTag.findAttributeByName("SOFFS");
                                    double newSoffs = soffs.getParams().get(0).getDouble() + slipDiff;
                                    RPPParam ps = new RPPParam(String.format(Locale.US, "%.8f", newSoffs));
                                    soffs.setParam(ps);

                                    RPPAttribute len = itemTag.findAttributeByName("LENGTH");
                                    double newLen = len.getParams().get(0).getDouble() + durationDiff;
                                    RPPParam pl = new RPPParam(String.format(Locale.US, "%.8f", newLen));
                                    len.setParam(pl);

                                    // The updated ID is written back into the notes so a later run
                                    // compares against the new place, and the entry is kept for
                                    // the group shift in finishReconform.
                                    ConformID newCid = new ConformID(cid);
                                    newCid.setPosition(item.getPosition());
                                    newCid.setStart(item.getSlipOffset());
                                    newCid.setDuration(item.getLength());

                                    notes.setHeader(ItemNotes.HEADER_CONFORM_ID, newCid.toString());
                                    notesTag.setText(notes.getText());

                                    ConformEntry ce = new ConformEntry();
                                    ce.before = cid;
                                    ce.after = newCid;
                                    ce.tag = itemTag;
                                    conforms.add(ce);
                                }
                                else
                                {
                                    feedback.log("Item unchanged at " + SydeniaUtil.toHMS(cid.getPosition()));
                                    // BLUE replaces both GREEN and YELLOW when nothing moved.
                                    colorCode = BLUE;
                                }

                                RPPAttribute itemColor = itemTag.findAttributeByName("COLOR");
                                if (itemColor == null)
                                {
                                    itemColor = new RPPAttribute("COLOR");
                                    itemTag.addAttribute(itemColor);
                                }
                                itemColor.setParam(new RPPParam(String.valueOf(colorCode)));

                                // Removing the matched tag ensures no later call and no
                                // finishReconform pass touches it again.
                                reconformIterator.remove();
                            }
                        }
                    }
                }
            }
        }

        feedback.log("Reconformed " + reconformed + " items.");
        // The local count shadows the field and is added to the running total.
        this.reconformed += reconformed;
        return reconformed;
    }

    public int getReconformed() 
    {
        return reconformed;
    }

    public int getUnreconformed() 
    {
        return unreconformed;
    }
}
