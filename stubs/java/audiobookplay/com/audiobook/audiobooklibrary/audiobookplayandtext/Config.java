/*
 * Stand-in for the audiobook module of the larger program, which is not part of this build: the
 * ad test device it names.
 */
package audiobookplay.com.audiobook.audiobooklibrary.audiobookplayandtext;

public class Config {
    public static final String testdevice = "B3EEABB8EE11C2BE770B684D95219ECB";
}
