/*
 * A Track that groups child tracks by role name, keeping roles in first-use order, and gives all
 * tracks of one track type created here one shared colour taken from a ColorCycle. Tracks are
 * placed in two ways: getTrackForRoleTypeIndex keeps a role's list ordered by type and index,
 * while getTrackWithSpaceForItem reuses a same-type track without a collision or adds a new one
 * after that type's first run. mergeTransformed moves another folder's items by an offset and
 * places each of them through getTrackWithSpaceForItem.
 */
package net.sydenia.reaper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sydenia.ColorCycle;

public class TrackFolder extends Track {


    /**
     * Insertion order of roles is the order ProjectWriter writes them.
     */
    private Map<String, List<Track>> tracks=new LinkedHashMap<String, List<Track>>();
    /**
     * Keyed by track type, so later tracks of a type get the colour chosen for its first one.
     */
    private Map<Integer, Long> trackColors=new HashMap<Integer, Long>();
    private ColorCycle colorCycle = new ColorCycle();

    /**
     * A lookup that misses registers an empty list, so asking about a role adds it to getRoles.
     */
    public List<Track> getTracksForRole(String role){
        List<Track> trackList=tracks.get(role);
        if (trackList==null){
            System.out.println("Creating new tracklist for role "+role);
            trackList=new ArrayList<Track>();
            tracks.put(role, trackList);
        }
        return trackList;
    }
    public Set<String> getRoles(){
        return tracks.keySet();
    }

    /**
     * Adds each item of the other folder to a track here, without removing it from its source
     * track, and returns the largest shifted start position. It returns 0 if there are no items or
     * none is shifted past 0. An item at 2.5 with offset 10 ends up at 12.5.
     */
    public double mergeTransformed(TrackFolder folder, double offset){
        double last=0;
        for (String role: folder.getRoles()){
            List<Track> tracks=folder.getTracksForRole(role);
            for (Track track: tracks){
                for (Item item: track.getItems()){
                    //transform into place and put on appropriate track
                    item.setPosition(item.getPosition()+offset);
                    getTrackWithSpaceForItem(role, item, item.getTrackType()).getItems().add(item);

                    if (item.getPosition()>last){
                        last=item.getPosition();
                    }
                }
            }
        }
        return last;
    }
    
    /**
     * Assumes the list is sorted by type and then index. It returns an exact match, or inserts a
     * new track before the first track of the same type with a larger index, or before the first
     * track of a larger type. For types and indexes [1/0, 1/2, 3/0], asking for 1/1 inserts at
     * position 1.
     */
    public Track getTrackForRoleTypeIndex(String role, int trackType, int trackIndex){
        List<Track> trackList=getTracksForRole(role);        
        for (int i=0;i<trackList.size();i++){
            Track t=trackList.get(i);
            if (t.getTrackType()==trackType && t.getTrackIndex()==trackIndex){
                return t;
            } else if (t.getTrackType()==trackType && trackIndex<t.getTrackIndex()){
                t=createTrack(role, trackType, trackIndex);
                trackList.add(i, t);
                return t;
            } else if (t.getTrackType()>trackType){
                t=createTrack(role, trackType, trackIndex);
                trackList.add(i, t);
                return t;
            }
        }
        Track t=createTrack(role, trackType, trackIndex);
        trackList.add(t);
        return t;
    }

    private Track createTrack(String role, int trackType, int trackIndex){
        Long color=trackColors.get(trackType);
        if (color==null){
            color=colorCycle.nextReaperColor();
            trackColors.put(trackType, color);
        }

        Track t=new Track();
        t.setTrackType(trackType);
        t.setTrackIndex(trackIndex);

        t.setColor(color);
        // Type 2, role "Dialog", index 0 gives "2: Dialog 1".
        t.setName(trackType + ": "+role+" "+(trackIndex+1));
        return t;        
    }
    
    public Track getTrackWithSpaceForItem(String role, Item item, int trackType) {
        System.out.println("Finding space for item "+item.getName() + " using role "+role);
        // Every type 0 item goes under role "Track", whatever role was passed in.
        if (trackType==0){
            role="Track";
        }
        // Uses tracks.get, so a new list is registered only at the put below, after a track has
        // been added to it.
        List<Track> trackList = tracks.get(role);
        if (trackList == null) {
            System.out.println("Creating new tracklist for role " + role);
            trackList = new ArrayList<Track>();
        } else {
            for (Track t : trackList) {
                // The first track of the same type without a collision wins.
                if (t.getTrackType() == trackType && !t.collidesWith(item)) {
                    return t;
                }
            }
        }

        // no space, create a new track
        Track track = new Track();
        track.setTrackType(trackType);
        Long color = trackColors.get(trackType);
        if (color==null){
            color=colorCycle.nextReaperColor();
            trackColors.put(trackType, color);
        }
        track.setColor(color);

        // Finds the index just past the first contiguous run of this type. For types [1,2,2,3] and
        // type 2, the new track goes in at index 3. If the type is absent, or its run reaches the
        // end, the track is appended.
        boolean foundGroup = false;
        boolean foundEnd = false;
        int groupedIndex = -1;
        for (int i = 0; i < trackList.size(); i++) {
            if (foundGroup) {
                if (trackList.get(i).getTrackType() != trackType) {
                    foundEnd = true;
                    groupedIndex = i;
                    break;
                }
            } else
                if (trackList.get(i).getTrackType() == trackType) {
                    foundGroup = true;
                }
        }
        if (foundEnd) {
            trackList.add(groupedIndex, track);
        } else {
            trackList.add(track);
        }
        // The number is the list size, not the count of tracks of this type. Adding to [1,2,2,3]
        // gives "2: role 5"; type 0 gets no prefix, as in "Track 3".
        track.setName((trackType!=0?trackType+": ":"")+role + " " + trackList.size());
        tracks.put(role, trackList);

        System.out.println("Created new track " + track.getName());

        return track;

    }
}
