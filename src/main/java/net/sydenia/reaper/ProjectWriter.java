/*
 * Turns a Project into REAPER's bracketed text format through the given PrintWriter. writeRPP
 * writes the header parameters and the markers, then the track hierarchy through the recursive
 * writeTrackFolder, then an EXTENSIONS block of subtitles collected from marker comments, and
 * finally closes the root tag. Small helpers write tags, parameter names and space-prefixed
 * values. An open tag and its values stay on the current line until nl() ends it, so each
 * writeOpenTag needs a matching writeCloseTag. The writer is never flushed or closed here; that is
 * left to the caller.
 */
package net.sydenia.reaper;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Writes the REAPER types to a *.RPP file
 */
public class ProjectWriter {

   private PrintWriter writer;
   private Project project;

   public ProjectWriter(PrintWriter writer, Project project) {
      this.writer = writer;
      this.project = project;
   }

   /**
    * Writes the whole project in one pass; the root tag opened first is closed by the last
    * writeCloseTag.
    */
   public void writeRPP() {
      writeOpenTag("REAPER_PROJECT 0.1");
      writeValue("SYDENIA");
      // The header carries the current time in milliseconds, so two runs on the same project give
      // different output.
      writeValue(System.currentTimeMillis());
      nl();

      writeParam("PROJOFFS");
      writeValue(project.getProjectOffset());
      nl();

      writeParam("TIMEMODE");
      writeValue(5);
      writeValue(project.getFrameRate().ordinal());
      nl();

      writeParam("SAMPLERATE");
      writeValue(project.getSampleRate());
      writeValue(1);
      nl();

      writeParam("GRID");
      writeValue(3199);
      writeValue(8);
      writeValue(1);
      writeValue(8);
      writeValue(1);
      writeValue(1);
      writeValue(1);
      nl();

      // Subtitles are gathered while the markers are written because the EXTENSIONS block must
      // come after the tracks.
      List<SMSubtitle> subtitles = new ArrayList<SMSubtitle>();
      // write markers
      for (Marker m : project.getMarkers()) {
         writeParam("MARKER");
         writeValue(m.getId());
         writeValue(m.getPosition());
         writeValue(m.getName());
         writeValue(m.getType());
         writeValue(m.getColor());
         nl();

         // Only markers with a non-empty comment yield a subtitle; a type of 1 marks it as a
         // region subtitle.
         if (m.getComment() != null && m.getComment().length() > 0) {
            subtitles.add(new SMSubtitle(m.getId(), m.getComment(), m.getType() == 1));
         }
      }

      // write tracks
      writeTrackFolder(project.getTrackFolder(), false);

      // write closed captions
      if (subtitles.size() > 0) {
         writeOpenTag("EXTENSIONS");
         nl();

         // Holds the ids of region subtitles already written, so a repeated region id is skipped;
         // repeated non-region ids are all written.
         Set<Long> usedRegions = new HashSet<Long>();

         for (SMSubtitle subtitle : subtitles) {
            if (subtitle.region && usedRegions.contains(subtitle.id)) {
               continue;
            }

            writeOpenTag("S&M_SUBTITLE");
            if (subtitle.region) {
               // region subtitles are keyed with an offset id
               writeValue(subtitle.id + 1073741824L);
               usedRegions.add(subtitle.id);
            } else {
               writeValue(subtitle.id);
            }
            nl();

            // Splits on CRLF, LF or a lone CR, so "a\r\nb" becomes the lines "|a" and "|b"; split
            // drops trailing empty strings, so trailing line breaks leave no empty lines.
            String lines[] = subtitle.text.split("\r?\n|\r");
            for (String l : lines) {
               this.writer.print("|");
               this.writer.println(l);
            }
            writeCloseTag();
         }
         writeCloseTag();
      }
      // Closes the REAPER_PROJECT tag opened at the start.
      writeCloseTag();
   }

   /**
    * Holds one marker comment until it is written: the marker id, the comment text and whether the
    * marker is a region.
    */
   public static class SMSubtitle {
      long id;
      String text;
      boolean region;

      public SMSubtitle(long id, String text, boolean region) {
         this.id = id;
         this.text = text;
         this.region = region;
      }
   }

   /**
    * For each role, writes a role track, then that role's tracks with their items, and recurses
    * into any child track that is itself a TrackFolder. The ISBUS values of the role track depend
    * on last; those of each child depend on whether it is the final entry in its role's list.
    */
   private void writeTrackFolder(TrackFolder folder, boolean last) {
      for (String role : folder.getRoles()) {
         writeOpenTag("TRACK");
         nl();
         writeParam("NAME");
         writeValue(role);
         nl();

         writeParam("ISBUS");
         if (!last) {
            writeValue(1);
            writeValue(1);
         } else {
            writeValue(2);
            writeValue(-1);
         }
         nl();

         writeCloseTag();

         List<Track> tracks = folder.getTracksForRole(role);
         for (int j = 0; j < tracks.size(); j++) {
            Track t = tracks.get(j);
            writeOpenTag("TRACK");
            nl();
            writeParam("NAME");
            writeValue(t.getName());
            nl();

            writeParam("ISBUS");
            // With 3 tracks, only j = 2 counts as the last child.
            boolean lastChild = (j >= tracks.size() - 1);
            if (!lastChild) {
               writeValue(0);
               writeValue(0);
            } else {
               writeValue(2);
               writeValue(-1);
            }
            nl();

            // A colour of 0 means no PEAKCOL line is written.
            if (t.getColor() != 0) {
               writeParam("PEAKCOL");
               writeValue(t.getColor());
               nl();
            }

            for (Item i : t.getItems()) {
               writeOpenTag("ITEM");
               nl();
               writeParam("NAME");
               writeValue(i.getName());
               nl();

               if (i.getNotes().getText() != null) {
                  writeOpenTag("NOTES");
                  nl();
                  // Unlike the subtitle split, this splits only on LF or CRLF, so a lone CR stays
                  // inside a line.
                  String lines[] = i.getNotes().getText().split("\\r?\\n");
                  for (String l : lines) {
                     this.writer.print("|");
                     this.writer.println(l);
                  }
                  writeCloseTag();
               }
               if (i.getColor() != 0) {
                  writeParam("COLOR");
                  writeValue(i.getColor());
                  nl();
               }
               writeParam("POSITION");
               writeValue(i.getPosition());
               nl();

               writeParam("LENGTH");
               writeValue(i.getLength());
               nl();
               writeParam("CHANMODE");
               writeValue(i.getChannelMode());
               nl();
               writeParam("MUTE");
               writeValue(i.isMute());
               nl();
               // GROUP is written only for positive group numbers.
               if (i.getGroup() > 0) {

                  writeParam("GROUP");
                  writeValue(i.getGroup());
                  nl();
               }
               writeParam("VOLPAN");
               writeValue(i.getVolume());
               nl();


               writeParam("PLAYRATE");
               // Only the magnitude of the rate is written; its sign picks the source layout
               // below.
               writeValue(Math.abs(i.getRate()));
               writeValue(i.isPreservePitch());
               nl();

               // With a negative rate, SOFFS is 0 and the slip offset moves into STARTPOS inside a
               // SOURCE SECTION that wraps the SOURCE WAVE. Otherwise the slip offset and file
               // name are written directly as SOFFS and SRCFN.
               if (i.getRate() < 0.0) {
                  writeParam("SOFFS");
                  writeValue(0.0);
                  nl();

                  writeOpenTag("SOURCE SECTION");
                  nl();
                  writeParam("MODE");
                  writeValue(3);
                  nl();

                  writeParam("STARTPOS");
                  writeValue(i.getSlipOffset());
                  nl();

                  writeParam("LENGTH");
                  writeValue(i.getSourceLength());
                  nl();

                  writeOpenTag("SOURCE WAVE");
                  nl();
                  writeParam("FILE");
                  writeValue(i.getSourceFileName());
                  nl();

                  writeCloseTag();
                  nl();

                  writeCloseTag();
                  nl();
               } else {
                  writeParam("SOFFS");
                  writeValue(i.getSlipOffset());
                  nl();
                  writeParam("SRCFN");
                  writeValue(i.getSourceFileName());
                  nl();
               }

               if (i.getFadeIn() != null) {
                  writeParam("FADEIN");
                  writeValue(i.getFadeIn().getType());
                  writeValue(i.getFadeIn().getLength());
                  writeValue(i.getFadeIn().getOverlap());
                  nl();
               }
               if (i.getFadeOut() != null) {
                  writeParam("FADEOUT");
                  writeValue(i.getFadeOut().getType());
                  writeValue(i.getFadeOut().getLength());
                  writeValue(i.getFadeOut().getOverlap());
                  nl();
               }

               // envelope positions are scaled by the play rate
               ItemEnvelope volEnv = i.getVolumeEnvelope();
               if (volEnv != null) {
                  writeOpenTag("VOLENV");
                  nl();

                  List<Point> points = volEnv.getPoints();
                  for (Point p : points) {
                     writeParam("PT");
                     // A point at 2.0 on an item with rate -0.5 is written at 1.0.
                     writeValue(p.getPosition() * Math.abs(i.getRate()));
                     writeValue(p.getValue());
                     nl();
                  }

                  writeCloseTag();
               }

               // envelope positions are scaled by the play rate
               ItemEnvelope muteEnv = i.getMuteEnvelope();
               if (muteEnv != null) {
                  writeOpenTag("MUTEENV");
                  nl();

                  List<Point> points = muteEnv.getPoints();
                  for (Point p : points) {
                     writeParam("PT");
                     writeValue(p.getPosition() * Math.abs(i.getRate()));
                     writeValue(p.getValue());
                     writeValue(1);

                     nl();
                  }

                  writeCloseTag();
               }

               // Closes ITEM; the next close ends the track's TRACK tag.
               writeCloseTag();
            }

            writeCloseTag();

            // A nested folder is written after its own TRACK tag closes, and it takes lastChild as
            // its last flag.
            if (t instanceof TrackFolder) {
               writeTrackFolder((TrackFolder) t, lastChild);
            }
         }

      }
   }

   private void nl() {
      writer.println();
   }

   private void writeOpenTag(String name) {
      writer.print("<");
      writer.print(name);
   }


   private void writeParam(String name) {
      writer.print(name);
   }

   /**
    * The int arguments used across writeRPP widen to this overload.
    */
   private void writeValue(long n) {
      writer.print(" ");
      writer.print(n);
   }

   private void writeValue(double n) {
      writer.print(" ");
      // Locale.US keeps '.' as the decimal separator whatever the default locale is; 1.5 is
      // written as " 1.50000000".
      writer.format(Locale.US, "%.8f", n);
   }

   /**
    * A boolean is written as 1 or 0.
    */
   private void writeValue(boolean n) {
      writeValue(n ? 1L : 0L);
   }

   /**
    * A null becomes an empty quoted string. Double quotes are turned into single quotes so they
    * cannot end the quoted value: say "hi" is written as "say 'hi'".
    */
   private void writeValue(String t) {
      if (t == null)
         t = "";
      t = t.replace('\"', '\'');
      writer.print(" \"");
      writer.print(t);
      writer.print("\"");

   }

   /**
    * Ends the line, the same as nl().
    */
   void writeCloseParam() {
      writer.println();
   }

   /**
    * Writes ">" on the current line and then ends the line.
    */
   private void writeCloseTag() {
      writer.print(">");
      writer.println();
   }
}
