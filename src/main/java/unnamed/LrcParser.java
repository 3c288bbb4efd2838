package unnamed;

import java.util.Vector;

/**
 * LRC lyric file parser - parses LRC files and maps playback time to lyric text
 */
public final class LrcParser
{
    public LrcParser(zalvaza.MPlayer.MidletApp midlet)
    {
        this.midlet = midlet;
    }

    /** Load and parse the LRC file at the given path */
    public final void parseLyrics(String filePath)
    {
        if (midlet.fileManager != null) {
            midlet.fileManager.reader.open(filePath);
        }

        // The previous lyrics and tags are dropped before parsing.
        String lineBuffer = TextCodec.readText(midlet.fileManager.reader.openInputStream());
        tags = new String[4];
        lines = null;
        times = null;
        System.gc();

        Vector lrcLines = new Vector();
        Vector timestamps = new Vector();
        int posIndex = 0;
        int lineIndex = 0;
        int offset = 0;
        int newLine;
        do
        {
            // A line runs to the next "\n", or to the end of the text for a last line without one.
            newLine = lineBuffer.indexOf("\n", posIndex);
            if (newLine < 0 && posIndex < lineBuffer.length()) newLine = lineBuffer.length();
            if (posIndex < 0 || newLine < 0) break;
            String currentLine = lineBuffer.substring(posIndex, newLine);

            if (currentLine.length() > 0 && currentLine.startsWith("[")) {
                if (currentLine.startsWith("[ti:")) {
                    // The four-character prefix and the final character are dropped: "[ti:Song]"
                    // gives "Song".
                    tags[0] = currentLine.substring(4, currentLine.length() - 1);
                }
                else if (currentLine.startsWith("[ar:")) {
                    tags[1] = currentLine.substring(4, currentLine.length() - 1);
                }
                else if (currentLine.startsWith("[al:")) {
                    tags[2] = currentLine.substring(4, currentLine.length() - 1);
                }
                else if (currentLine.startsWith("[by:")) {
                    tags[3] = currentLine.substring(4, currentLine.length() - 1);
                }
                else if (currentLine.startsWith("[offset:")) {
                    // In milliseconds; a positive offset shows the lyrics sooner.
                    offset = Integer.parseInt(
                      currentLine.substring(8, currentLine.indexOf("]")));
                }
                else // Lyrics line. Will merge timestamps
                {
                    // The added space keeps the text after the last ']' non-empty, even for a line
                    // holding only timestamps.
                    currentLine = currentLine + " ";
                    String[] parts = zalvaza.MPlayer.Strings.split(currentLine, "]");
                    // Every piece but the last is a timestamp tag. Several tags on one line all
                    // point to the same lyric index.
                    for (int i = 0; i < parts.length - 1; i++) {
                        if (parts[i].startsWith("[")) {
                            String timestampStr = parts[i].substring(1);
                            int endTimeIndex = timestampStr.indexOf(":");
                            // minutes, in microseconds
                            long minuteTime = Long.parseLong(timestampStr.substring(0, endTimeIndex)) * 
                            60000000L;

                            // seconds
                            timestampStr = timestampStr.substring(endTimeIndex + 1);
                            // Example: "01:30.50" gives 60,000,000 + 30.5*1,000,000 = 90,500,000
                            // microseconds.
                            long timestamp = (long)(minuteTime + Float.parseFloat(timestampStr) * 1000000.0F);

                            // Stored as a "time,index" string and parsed back into times below.
                            timestamps.addElement(new StringBuffer(String.valueOf(timestamp))
                              .append(",").append(lrcLines.size()).toString());
                        }
                    }
                    // This line's index equals the lrcLines.size() recorded for its timestamps
                    // above.
                    lrcLines.addElement(parts[parts.length - 1]);
                }
            }
            posIndex = newLine + 1;
        } while (posIndex >= 0 && newLine >= 0 && posIndex > 0);

        System.out.println(" Loadec lrc "); // debug

        // Parse "time,index" entries
        times = new long[timestamps.size()][2];
        for (int i = 0; i < timestamps.size(); i++) {
            String[] timestr = zalvaza.MPlayer.Strings.splitFields(timestamps.elementAt(i).toString(), 
              2);
            times[i][0] = Long.parseLong(timestr[0]) - offset * 1000L;
            times[i][1] = Long.parseLong(timestr[1]);
        }

        // Bubble sort the timestamps by time
        for (int i = 0; i < times.length; i++) {
            for (int j = 0; j < times.length - i - 1; j++) {
                if (times[j][0] > times[j + 1][0]) {
                    long temp = times[j][0];
                    long tindex = times[j][1];
                    times[j][0] = times[j + 1][0];
                    times[j][1] = times[j + 1][1];
                    times[j + 1][0] = temp;
                    times[j + 1][1] = tindex;
                }
            }
        }

        // Load lyrics lines.
        lines = new String[lrcLines.size()];
        for (int i = 0; i < lrcLines.size(); i++) {
            lines[i] = lrcLines.elementAt(i).toString();
        }

        midlet.fileManager.reader.close();
    }


    /** Get the lyric line for the specified index */
    public final String getLine(int index)
    {
        try {
            // index is a position in the sorted times. An index out of range, including -1, yields
            // an empty string.
            return lines[(int)times[index][1]];
        }
        catch (Exception e) {
            return "";
        }
    }

    /**
     * Find the index of the lyric at the specified time.
     * @param time the timestamp value to search, in microseconds
     * @return the found index
     */
    public final int findLineIndex(long time)
    {
            // Returns the position of the last entry not later than time. Returns -1 when time
            // precedes the first entry or times is empty.
            for (int i = 0; i < times.length; i++) {
                if (time < times[i][0]) {
                    return i - 1;
                }
            }
        return times.length - 1;
    }


    /** Lyric lines data */
    private String[] lines;
    
    /** Lyric timestamps data - column 1: timestamp in microseconds, column 2: line index */
    private long[][] times;
    
    /**
     * Metadata tags
     * 0:"Title" 1:"Artist" 2:"Album" 3:"LRC author"
     */
    private String[] tags;
    
    /** Application instance */
    private zalvaza.MPlayer.MidletApp midlet;
}
