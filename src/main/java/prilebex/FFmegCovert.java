/*
 * Converts a media file by running an ffmpeg executable found under the given directory, writing
 * the result next to the source file. Both methods share the same steps: strip the extension,
 * launch ffmpeg, read its error stream to the end, wait for the exit code, then delete the source
 * only on success. Each returns the bare output file name, or null on failure.
 */
package prilebex;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

public class FFmegCovert {

    /**
     * Produces a WebM file encoded with libvpx video and libvorbis audio; the source file is kept
     * unless ffmpeg exits with code 0.
     */
    public String convertVideo(String ffmpegPath, String fileName, File file) {
        String baseName = "";
        try {
            // A name with no dot is taken whole.
            // For "clip.old.avi" the base is "clip.old".
            int dot = file.getName().lastIndexOf(".");
            if (dot < 0) {
                dot = file.getName().length();
            }
            baseName = file.getName().substring(0, dot);
            Runtime r = null;
            // getRuntime is static, so calling it through the null variable never dereferences it.
            // The "-n" flag stops ffmpeg from overwriting an existing output, which ends in a
            // nonzero exit and a null result.
            Process p = r.getRuntime().exec(new String[] {
                    ffmpegPath + "/ffmpeg/bin/ffmpeg.exe", "-n", "-i", file.getPath(), "-vcodec", "libvpx", "-acodec", "libvorbis",
                    file.getParent() + "/" + baseName + ".webm"});
            try {
                String line;
                // The error stream is read fully before waitFor so the child cannot stall on a
                // full pipe buffer.
                BufferedReader reader = new BufferedReader(new InputStreamReader(p.getErrorStream()));
                try {
                    // drain ffmpeg's output until the process closes it
                    while ((line = reader.readLine()) != null) {
                    }
                } finally {
                    reader.close();
                }
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
            File f = new File(file.getPath());
            if (p.waitFor() != 0) {
                return null;
            }
            f.delete();
        } catch (IOException | InterruptedException ex) {
            ex.printStackTrace();
            return null;
        }
        // Only the bare name, e.g. "clip.webm", is returned; null when ffmpeg failed or could not start.
        return baseName + ".webm";
    }

    /**
     * Same flow as convertVideo, but the output is written in mp2 format under a ".mp3" name, e.g.
     * "song.wav" becomes "song.mp3".
     */
    public String convertAudio(String ffmpegPath, String fileName, File file) {
        String baseName = "";
        try {
            int dot = file.getName().lastIndexOf(".");
            if (dot < 0) {
                dot = file.getName().length();
            }
            baseName = file.getName().substring(0, dot);
            Runtime r = null;
            Process p = r.getRuntime().exec(new String[] {
                    ffmpegPath + "/ffmpeg/bin/ffmpeg.exe", "-n", "-i", file.getPath(), "-f", "mp2",
                    file.getParent() + "/" + baseName + ".mp3"});
            try {
                String line;
                BufferedReader reader = new BufferedReader(new InputStreamReader(p.getErrorStream()));
                try {
                    // drain ffmpeg's output until the process closes it
                    while ((line = reader.readLine()) != null) {
                    }
                } finally {
                    reader.close();
                }
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
            File f = new File(file.getPath());
            if (p.waitFor() != 0) {
                return null;
            }
            f.delete();
        } catch (IOException | InterruptedException ex) {
            ex.printStackTrace();
            return null;
        }
        // As with the video case, only the name is returned, not the directory.
        return baseName + ".mp3";
    }

}
