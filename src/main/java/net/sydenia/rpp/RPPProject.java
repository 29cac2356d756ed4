/*
 * Holds the root of a parsed tag tree, searches the tree by tag name, and appends tracks and items
 * from a Project model as new tags under the root. main parses one file and writes it straight
 * back through RPPWriter, running the parse and write path end to end.
 */
package net.sydenia.rpp;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.sydenia.reaper.Item;
import net.sydenia.reaper.ItemEnvelope;
import net.sydenia.reaper.Point;
import net.sydenia.reaper.Project;
import net.sydenia.reaper.Track;
import net.sydenia.reaper.TrackFolder;

public class RPPProject 
{
    private RPPTag root;
    
    public RPPTag getRoot() 
    {
        return root;
    }
    
    public void setRoot(RPPTag root) 
    {
        this.root = root;
    }

    public static void main(String[] args) 
    {
        RPPParser parser = new RPPParser();
        try 
        {
            RPPProject project = parser.parse(new File("/Users/user/Development/bugs/Conform/Quotes/Quotes.RPP"));
            RPPWriter writer = new RPPWriter();
            writer.writeToFile(project, new File("/Users/user/Development/bugs/Conform/Test-Output.RPP"));
        } 
        catch (IOException e) 
        {
            e.printStackTrace();
        }
    }

    public List<RPPTag> findTagsByName(String name)
    {
        return findTagsByName(root, name);
    }

    /**
     * A depth-first, pre-order search that includes the starting tag itself, so parents come
     * before their children in the result.
     */
    public List<RPPTag> findTagsByName(RPPTag parent, String name)
    {
        List<RPPTag> tags = new ArrayList<>();
        findTagsByName(parent, tags, name);
        return tags;
    }

    /**
     * Here the root parameter shadows the field, and a tag whose children list is null is treated
     * as a leaf.
     */
    private void findTagsByName(RPPTag root, List<RPPTag> tags, String name)
    {
        if (root.getName().equals(name))
        {
            tags.add(root);
        }

        if (root.getChildren() != null) 
        {
            for (RPPTag child : root.getChildren()) 
            {
                findTagsByName(child, tags, name);
            }
        }
    }

    public void merge(Project project) 
    {
        TrackFolder folder = project.getTrackFolder();
        List<Track> tracks = new ArrayList<>();

        // Tracks are gathered role by role, in the order getRoles returns them, and that order
        // fixes the order in which TRACK tags are added.
        for (String role : folder.getRoles()) 
        {
            tracks.addAll(folder.getTracksForRole(role));
        }

        for (int j = 0; j < tracks.size(); j++) 
        {
            Track t = tracks.get(j);
            // Each track becomes a TRACK tag under the root, named after the track and given the
            // ORANGE peak color.
            RPPTag trackTag = new RPPTag(root, "TRACK", true);
            trackTag.addAttribute(new RPPAttribute("NAME", new RPPParam(t.getName())));
            trackTag.addAttribute(new RPPAttribute("PEAKCOL", new RPPParam(RPPReconformer.ORANGE)));
            for (Item i : t.getItems()) 
            {
                // The item's own color is overwritten with this fixed non-zero value before
                // writing, so the COLOR check below passes for every item.
                i.setColor(33523712L);
                RPPTag itemTag = new RPPTag(trackTag, "ITEM");
                itemTag.addAttribute(new RPPAttribute("NAME", new RPPParam(i.getName())));

                if (i.getNotes() != null) 
                {
                    // A NOTES child carries the item's note text, which is where the reconformer
                    // looks for the conform ID header.
                    RPPTag notesTag = new RPPTag(itemTag, "NOTES");
                    notesTag.setText(i.getNotes().getText());
                }

                if (i.getColor() != 0L) 
                {
                    itemTag.addAttribute(new RPPAttribute("COLOR", new RPPParam(i.getColor())));
                }

                itemTag.addAttribute(new RPPAttribute("POSITION", new RPPParam(i.getPosition())));
                itemTag.addAttribute(new RPPAttribute("LENGTH", new RPPParam(i.getLength())));
                itemTag.addAttribute(new RPPAttribute("CHANMODE", new RPPParam(i.getChannelMode())));
                itemTag.addAttribute(new RPPAttribute("MUTE", new RPPParam(i.isMute())));
                // GROUP is written only for positive ids, so zero and negative groups are left
                // out.
                if (i.getGroup() > 0) 
                {
                    itemTag.addAttribute(new RPPAttribute("GROUP", new RPPParam(i.getGroup())));
                }
                itemTag.addAttribute(new RPPAttribute("VOLPAN", new RPPParam(i.getVolume())));
                // PLAYRATE takes the absolute rate and the preserve-pitch flag; the sign of the
                // rate is expressed by the source layout chosen below.
                itemTag.addAttribute(new RPPAttribute("PLAYRATE", new RPPParam(Math.abs(i.getRate())), new RPPParam(i.isPreservePitch())));
                // A negative rate produces an item-level SOFFS of 0 and a SECTION source (MODE 3,
                // STARTPOS from the slip offset, LENGTH from the source length) that wraps a WAVE
                // source naming the file. Otherwise SOFFS and SRCFN go directly on the item.
                if (i.getRate() < 0)
                {
                    itemTag.addAttribute(new RPPAttribute("SOFFS", new RPPParam(0.0)));
                    RPPTag sectionTag = new RPPTag(itemTag, "SOURCE", new RPPParam("SECTION"));
                    sectionTag.addAttribute(new RPPAttribute("MODE", new RPPParam(3)));
                    sectionTag.addAttribute(new RPPAttribute("STARTPOS", new RPPParam(i.getSlipOffset())));
                    sectionTag.addAttribute(new RPPAttribute("LENGTH", new RPPParam(i.getSourceLength())));
                    RPPTag waveTag = new RPPTag(sectionTag, "SOURCE", new RPPParam("WAVE"));
                    waveTag.addAttribute(new RPPAttribute("FILE", new RPPParam(i.getSourceFileName())));
                }
                else 
                {
                    itemTag.addAttribute(new RPPAttribute("SOFFS", new RPPParam(i.getSlipOffset())));
                    itemTag.addAttribute(new RPPAttribute("SRCFN", new RPPParam(i.getSourceFileName())));
                }

                if (i.getFadeIn() != null) 
                {
                    itemTag.addAttribute(new RPPAttribute("FADEIN", new RPPParam(i.getFadeIn().getType()), new RPPParam(i.getFadeIn().getLength()), new RPPParam(i.getFadeIn().getOverlap())));
                }

                if (i.getFadeOut() != null) 
                {
                    itemTag.addAttribute(new RPPAttribute("FADEOUT", new RPPParam(i.getFadeOut().getType()), new RPPParam(i.getFadeOut().getLength()), new RPPParam(i.getFadeOut().getOverlap())));
                }

                ItemEnvelope volEnv = i.getVolumeEnvelope();
                if (volEnv != null) 
                {
                    RPPTag volTag = new RPPTag(itemTag, "VOLENV");
                    List<Point> points = volEnv.getPoints();
                    for (Point p : points) 
                    {
                        // Point positions are scaled by the absolute rate; e.g. a point at 2.0 on
                        // an item with rate -1.5 is written at 3.0.
                        volTag.addAttribute(new RPPAttribute("PT", new RPPParam(p.getPosition() * Math.abs(i.getRate())), new RPPParam(p.getValue())));
                    }
                }

                ItemEnvelope muteEnv = i.getMuteEnvelope();
                if (muteEnv != null) 
                {
                    RPPTag muteTag = new RPPTag(itemTag, "MUTEENV");
                    List<Point> points = muteEnv.getPoints();
                    for (Point p : points) 
                    {
                        // Mute points carry a third parameter fixed at 1, which volume points
                        // lack.
                        muteTag.addAttribute(new RPPAttribute("PT", new RPPParam(p.getPosition() * Math.abs(i.getRate())), new RPPParam(p.getValue()), new RPPParam(1)));
                    }
                }
            }
        }
    }
}
