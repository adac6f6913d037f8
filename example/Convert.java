import java.io.File;

import prilebex.FFmegCovert;

/**
 * Converts one file and prints the name returned:
 * java -cp target/classes example/Convert.java video|audio <ffmpeg base folder> <file>
 */
public class Convert {

    public static void main(String[] args) {
        // made absolute, as the result is written beside getParent()
        File file = new File(args[2]).getAbsoluteFile();
        FFmegCovert converter = new FFmegCovert();
        String name = args[0].equals("video")
                ? converter.convertVideo(args[1], file.getName(), file)
                : converter.convertAudio(args[1], file.getName(), file);
        System.out.println(name);
    }

}
