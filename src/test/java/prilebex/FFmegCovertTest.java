/*
 * Exercises FFmegCovert end to end: each test uses the ffmpeg on the PATH to make real media in a
 * fresh temporary folder, then converts it and checks the returned name, the output file and
 * whether the input survives.
 */
package prilebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FFmegCovertTest {

    /**
     * TemporaryFolder gives each test its own folder and deletes it afterwards, so names such as
     * tune.wav can repeat across tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    // Makes a one-second input with ffmpeg itself from lavfi sources.
    private File make(String name, String... sources) throws Exception {
        File file = new File(folder.getRoot(), name);
        List<String> args = new ArrayList<>(List.of("ffmpeg", "-v", "error"));
        for (String source : sources) {
            args.addAll(List.of("-f", "lavfi", "-i", source));
        }
        args.add(file.getPath());
        // inheritIO sends ffmpeg's errors to the test output, and a nonzero exit fails the test
        // before any conversion runs.
        assertEquals(0, new ProcessBuilder(args).inheritIO().start().waitFor());
        return file;
    }

    @Test
    public void convertVideoWritesWebmAndDeletesInput() throws Exception {
        // Only the last extension is swapped, so clip.old.avi becomes clip.old.webm, written
        // beside the input in the folder root.
        File input = make("clip.old.avi", "testsrc=duration=1:size=64x48:rate=5", "sine=duration=1");
        assertEquals("clip.old.webm", new FFmegCovert().convertVideo("stubs", input.getName(), input));
        assertTrue(new File(folder.getRoot(), "clip.old.webm").length() > 0);
        assertFalse(input.exists());
    }

    @Test
    public void convertAudioWritesMp3AndDeletesInput() throws Exception {
        File input = make("tune.wav", "sine=duration=1");
        assertEquals("tune.mp3", new FFmegCovert().convertAudio("stubs", input.getName(), input));
        assertTrue(new File(folder.getRoot(), "tune.mp3").length() > 0);
        assertFalse(input.exists());
    }

    // Missing ffmpeg, an input that ffmpeg can't read and an output that is already there.
    @Test(timeout = 60000)
    public void failedConversionKeepsFilesAndReturnsNull() throws Exception {
        File input = make("tune.wav", "sine=duration=1");
        // An empty tune.mp3 already takes the output's place, and its length staying 0 shows
        // convertAudio left it unwritten.
        File old = folder.newFile("tune.mp3");
        // An empty clip.avi holds no media for ffmpeg to read.
        File broken = folder.newFile("clip.avi");
        String empty = folder.newFolder("empty").getPath();
        FFmegCovert converter = new FFmegCovert();
        assertNull(converter.convertVideo(empty, input.getName(), input));
        assertNull(converter.convertAudio("stubs", input.getName(), input));
        assertNull(converter.convertVideo("stubs", broken.getName(), broken));
        assertTrue(input.exists() && broken.exists());
        assertEquals(0, old.length());
    }

}
