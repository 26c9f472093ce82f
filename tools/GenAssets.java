/*
 * Builds the run-time files under src/main/assets from the game's own sources. It scans
 * ImageResources, AbinFileNames, SoundResources, MusicResources and PlayScene for the names, sizes
 * and preset towers they refer to. It then draws flat coloured images and sprite sheets, writes
 * sprite, level and table binaries, and copies one silent clip under every sound name. main fixes
 * the order of these steps, and code strips comments so every regex sees only live code. All
 * binary output goes through bin, which hands a DataOutputStream to a lambda and passes the
 * finished bytes to write. Levels and Data reuse code, bin, shade and WORLD.
 */
import java.awt.*;
import java.awt.image.BufferedImage;
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.List;
import java.util.regex.*;
import javax.imageio.ImageIO;

/**
 * Writes the placeholder run-time files into src/main/assets (layouts: notes/formats.md).
 * Run from the project root: java tools/GenAssets.java
 */
public class GenAssets {
    /**
     * Resolved against the working directory; write creates any missing folders under it and
     * replaces files that are already there.
     */
    static final Path OUT = Paths.get("src/main/assets");
    /**
     * Names are appended to it as plain strings, so it keeps its trailing slash.
     */
    static final String SRC = "src/main/java/cn/zx/project/tdzombie/";
    /**
     * Sum of the sizes of all image and sheet files, each including its two leading bytes; main
     * prints it once at the end.
     */
    static long imageBytes = 0;

    public static void main(String[] a) throws Exception {
        // Set before any AWT class is touched, so fonts and BufferedImage drawing work on a
        // machine with no display.
        System.setProperty("java.awt.headless", "true");
        Files.createDirectories(OUT);
        // Names come back in source order with duplicates kept; each png name is paired with the
        // size found at the same position in the list below.
        List<String> png = quoted(SRC + "ImageResources.java", "png|jpg"), abin = quoted(SRC + "AbinFileNames.java", "abin");
        List<int[]> sizes = new ArrayList<>();
        // Takes every brace holding two integers in ImageResources, in order, so a pair of that
        // shape anywhere else in the file would shift every later pairing.
        Matcher m = Pattern.compile("\\{(\\d+),\\s*(\\d+)\\}").matcher(code(SRC + "ImageResources.java"));
        while (m.find()) sizes.add(new int[] {Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2))});
        // Stops before any image is written if a name lacks a size or the lists don't hold the
        // counts this generator expects, because a mismatch would pair images with the wrong
        // sizes.
        if (png.size() != 283 || sizes.size() != 283 || abin.size() != 91) throw new IllegalStateException(png.size() + " " + sizes.size() + " " + abin.size());
        for (int i = 0; i < png.size(); i++) image(png.get(i), sizes.get(i)[0], sizes.get(i)[1]);
        // These images are not found by the scan and get fixed sizes here; the 120x48 buttons take
        // their words from WORDS.
        image("loading.jpg", 768, 512);
        for (String n : new String[] {"confirm.png", "cancel.png", "tmp/u_btn1_n.png", "tmp/u_btn1_s.png", "tmp/u_btn1_d.png"}) image(n, 120, 48);
        // Each name loses its .abin here, and sprite appends .abin, .atlas and _atlas.png itself.
        for (String n : abin) sprite(n.replace(".abin", ""));
        // Sprites named 0 to 3 take anims' all-digit branch: one 56x56 frame anchored at its top
        // left.
        for (int s = 0; s < 4; s++) sprite("" + s);
        // Writes tile0.png to tile3.png, one per world; the maps from Levels name them by level /
        // 12.
        for (int w = 0; w < 4; w++) tileset(w);
        // Levels.all writes b0 to b47 and s0 to s47, Data.strings writes str_cn.bin and Data.data
        // writes data.bin. Data.data rereads AbinFileNames and SoundResources and stops the run if
        // the monster sprites or tower sounds it uses aren't listed there.
        Levels.all();
        Data.strings();
        Data.data();
        // Both calls write one short silent clip under every name; when sox can't be started they
        // leave the existing clips as they are.
        audio(quoted(SRC + "SoundResources.java", "mp3"), "mp3");
        audio(quoted(SRC + "MusicResources.java", "ogg"), "ogg");
        System.out.println("image bytes: " + imageBytes);
    }

    static String code(String f) throws IOException {
        // Removes block comments first, with a lazy match that spans lines, and line comments
        // after, so names quoted inside comments are never counted.
        return new String(Files.readAllBytes(Paths.get(f)), "UTF-8").replaceAll("(?s)/\\*.*?\\*/", "").replaceAll("//[^\n]*", "");
    }

    static List<String> quoted(String f, String ext) throws IOException {
        List<String> r = new ArrayList<>();
        // ext is pasted into the pattern as is, so png|jpg matches a literal ending in either;
        // only the text between the quotes is kept.
        Matcher m = Pattern.compile("\"([^\"]+\\.(?:" + ext + "))\"").matcher(code(f));
        while (m.find()) r.add(m.group(1));
        return r;
    }

    // ---------------------------------------------------------------- images
    /** Words for images that are buttons without one. */
    static final Map<String, String> WORDS = new HashMap<>();
    static {
        // A flat list of base-name and label pairs, read two at a time; a name listed twice would
        // take its later label.
        String[] w = {"guanyu", "ABOUT", "tujian1", "BOOK", "shezhi", "SETUP", "youxikaishi", "START", "bangzhu", "HELP",
            "tuichu", "EXIT", "gengduoyouxi", "MORE", "luntan", "FORUM", "tijiao", "SEND", "guanbi1", "X", "guanbi2", "X",
            "chaichu", "SELL", "shengji", "UP", "libaoqueding", "OK", "jiantou", ">", "zanshibu", "LATER", "youxi", "PLAY",
            "youxi1", "PLAY", "confirm", "OK", "cancel", "NO", "u_btn1_n", "BTN", "u_btn1_s", "BTN", "u_btn1_d", "BTN",
            "zuihouyibo", "LAST WAVE", "dalibao", "GIFT", "libao", "GIFT", "VIPicon", "VIP", "tuhaoicon", "VIP", "putongicon", "CARD"};
        for (int i = 0; i < w.length; i += 2) WORDS.put(w[i], w[i + 1]);
    }
    /**
     * Each glyph gets an equal-width cell from left to right, so a strip's width is split by its
     * glyph count and any remainder stays empty at the right.
     */
    static final Map<String, String> STRIPS = Map.of("shuzi1", "/0123456789", "shuzi2", "0123456789", "shuzi3", "0123456789",
        "shuzi4", "/0123456789", "shuzi5", "0123456789+-/", "shuzi6", "+0123456789");

    /**
     * Returns the colour of the first prefix that matches, so the order of the list matters:
     * towerhead and zombiehead come before tower and zombie, which would otherwise catch them.
     * Within a category the shade moves by (hashCode & 7) * 6 - 21, from -21 to +21 in steps of 6,
     * so images of one kind differ slightly. Names that match no prefix get a hue from the hash at
     * saturation 0.35 and brightness 0.95.
     */
    static int colourFor(String base) {
        String[] cat = {"bangzhu", "FFF0B0", "bullet", "FF9A3C", "towerhead", "6FA8FF", "tower", "4A7BD0", "zombiehead", "8FD16A",
            "zombie", "5C9E3A", "ui", "E8D6A8", "jinqian", "FFD23C", "jinbi", "FFD23C", "libao", "FF9EC8", "VIP", "C080FF",
            "xuedi", "D8ECFF", "shamo", "E0C080", "yuzhou", "6A4FA0", "cutin", "FFB0B0", "baozoukajia", "FF7070", "xuejia", "FF5050"};
        for (int i = 0; i < cat.length; i += 2)
            if (base.startsWith(cat[i])) return shade(Integer.parseInt(cat[i + 1], 16), (base.hashCode() & 7) * 6 - 21);
        // hashCode may be negative, but the product is a long, and the unsigned shift and 16-bit
        // mask keep the hue in [0, 1); the mask on the next line drops HSBtoRGB's alpha byte.
        float hue = ((base.hashCode() * 2654435761L) >>> 8 & 0xffff) / 65536f;
        return Color.HSBtoRGB(hue, 0.35f, 0.95f) & 0xffffff;
    }

    /**
     * Adds d to each channel and clamps it to 0..255, so a large offset stops at black or white
     * instead of spilling into the next channel. For example, shade(0xFFC040, -90) gives 0xA56600,
     * with blue stopping at 0.
     */
    static int shade(int rgb, int d) {
        int r = Math.max(0, Math.min(255, (rgb >> 16 & 255) + d)), g = Math.max(0, Math.min(255, (rgb >> 8 & 255) + d));
        int b = Math.max(0, Math.min(255, (rgb & 255) + d));
        return r << 16 | g << 8 | b;
    }

    /** One filled rectangle with a darker border; a word or glyphs where the caller needs them. */
    static void box(Graphics2D g, int x, int y, int w, int h, int rgb, String word) {
        // The whole rectangle is first filled with the fill colour shaded 90 down, and the inset
        // fill on top leaves that colour as the border.
        g.setColor(new Color(shade(rgb, -90)));
        g.fillRect(x, y, w, h);
        // The border is 2 px when the shorter side is at least 8, 1 px from 4 to 7 (a 6x6 box),
        // and none below 4.
        int b = Math.min(2, Math.min(w, h) / 4);
        g.setColor(new Color(rgb));
        g.fillRect(x + b, y + b, w - 2 * b, h - 2 * b);
        if (word != null) text(g, word, x, y, w, h, rgb);
    }

    /** A 100x70 button on a 410x410 dialog's bottom edge, in slot 0 (left), 1 (middle) or 2 (right). */
    static void dialogButton(Graphics2D g, int[] dialog, int slot, String word) {
        // Slots sit 95 px apart starting 60 px in, at x + 60, + 155 and + 250, all 335 px down.
        // Neighbouring 100 px buttons therefore overlap by 5 px, and the buttons end at y + 405,
        // inside the 410 px dialog.
        box(g, dialog[0] + 60 + 95 * slot, dialog[1] + 335, 100, 70, 0xFFC040, word);
    }

    static void text(Graphics2D g, String word, int x, int y, int w, int h, int rgb) {
        // Each letter is drawn through a recursive call with a box one cell high, which is never
        // tall enough to recurse again.
        if (h > 3 * w && word.length() > 1) { // a tall narrow tab: one letter under another, clear of its ends
            // For TOWERS on a 75x372 handbook tab, cell = min(372 / 7, 50) = 50, so the six
            // letters fill 300 px starting 36 px down.
            int cell = Math.min(h / (word.length() + 1), w * 2 / 3);
            for (int i = 0; i < word.length(); i++) text(g, word.substring(i, i + 1), x, y + (h - cell * word.length()) / 2 + cell * i, w, cell, rgb);
            return;
        }
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        // The font size starts at three quarters of the height, capped at 40 and never below 6,
        // and shrinks one point at a time until the word fits with 2 px to spare on each side; at
        // size 6 the word is drawn even if it is still wider.
        int size = Math.max(6, Math.min(h * 3 / 4, 40));
        Font f = new Font("DejaVu Sans", Font.BOLD, size);
        while (size > 6 && g.getFontMetrics(f).stringWidth(word) > w - 4) f = new Font("DejaVu Sans", Font.BOLD, --size);
        g.setFont(f);
        FontMetrics fm = g.getFontMetrics();
        // Weighted brightness out of 2550. For 0xFFC040 it is 765 + 1152 + 64 = 1981, which is
        // over 1200, so the yellow buttons get black words. A colour of exactly 0 is reserved for
        // the yellow glyphs of the digit strips.
        int lum = (rgb >> 16 & 255) * 3 + (rgb >> 8 & 255) * 6 + (rgb & 255);
        g.setColor(rgb == 0 ? new Color(0xFFE040) : lum > 1200 ? Color.BLACK : Color.WHITE);
        // Centres the line's height in the box, then adds the ascent to reach the baseline that
        // drawString expects.
        g.drawString(word, x + (w - fm.stringWidth(word)) / 2, y + (h - fm.getHeight()) / 2 + fm.getAscent());
    }

    static void image(String name, int w, int h) throws IOException {
        // The colour and word come from the bare file name, without folder or extension; jpg files
        // are made without alpha, png files with it.
        String base = name.substring(name.lastIndexOf('/') + 1).replaceAll("\\.(png|jpg)$", "");
        boolean jpg = name.endsWith(".jpg");
        BufferedImage img = new BufferedImage(w, h, jpg ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        int rgb = name.equals("loading.jpg") ? 0x303850 : colourFor(base);
        if (base.equals("zhezhao")) {
            // Black at alpha 128 over the whole image, with no border or word.
            g.setColor(new Color(0, 0, 0, 128));
            g.fillRect(0, 0, w, h);
        } else if (STRIPS.containsKey(base)) {
            String glyphs = STRIPS.get(base);
            // Integer division, so any width left past the last cell stays transparent.
            int cw = w / glyphs.length();
            for (int i = 0; i < glyphs.length(); i++) {
                String glyph = base.equals("shuzi5") ? "" + (i + 1) : glyphs.substring(i, i + 1); // the level grid: cell i shows level i + 1
                // Four white copies offset one pixel diagonally, at (-1,-1), (1,-1), (-1,1) and
                // (1,1), form an outline; the pass after it, with colour 0, draws the glyph in
                // yellow on top.
                for (int d = 0; d < 4; d++) text(g, glyph, i * cw + (d % 2 * 2 - 1), (d / 2 * 2 - 1), cw, h, 0xFFFFFF);
                text(g, glyph, i * cw, 0, cw, h, 0);
            }
        } else if (base.equals("yuanhuan")) { // a quarter of the range ring, centred on its bottom right corner: GlowFrame draws it four times
            g.setColor(new Color(255, 255, 255, 60));
            // A white glow at alpha 60 lies under a 4 px ring inset 2 px, so the stroke's outer
            // edge stays inside the image.
            g.fillOval(0, 0, 2 * w, 2 * h);
            g.setColor(new Color(rgb));
            g.setStroke(new BasicStroke(4));
            g.drawOval(2, 2, 2 * w - 4, 2 * h - 4);
        } else {
            // Names not in WORDS get a plain box with no word.
            box(g, 0, 0, w, h, rgb, WORDS.get(base));
            // The gift page's close (BirdGiftPage's homeToggle, 70 px in from the right, 60 down) is a bare touch area.
            if (base.equals("libaodiban")) box(g, w - 66, 64, 56, 56, 0xE05050, "X");
            // So are the shop page's back (100x80, 110 in from the right, 5 down) and confirm (150x80 in the bottom right corner, 110 up).
            if (base.equals("shangchen")) {
                box(g, w - 110, 5, 100, 80, 0xFFC040, "BACK");
                box(g, w - 150, h - 110, 150, 80, 0xFFC040, "BUY");
            }
            if (base.equals("ui4")) {
                int[][] cells = {{262, 1, 58, 68}, {202, 2, 59, 68}, {155, 1, 45, 68}, {163, 73, 153, 71}};
                int[] cols = {0xE05050, 0x50A0E0, 0x60C060, 0xE0C040};
                for (int i = 0; i < cells.length; i++) box(g, cells[i][0], cells[i][1], cells[i][2], cells[i][3], cols[i], null);
            }
        }
        g.dispose();
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        // Two bytes, 1 then 0, go in front of the encoded image, so the file doesn't begin with a
        // PNG or JPEG signature and is not a bare image file.
        bo.write(1);
        bo.write(0);
        ImageIO.write(img, jpg ? "jpg" : "png", bo);
        write(name, bo.toByteArray());
        // The count includes the two leading bytes.
        imageBytes += bo.size();
    }

    static void write(String name, byte[] b) throws IOException {
        // Every output file passes through here. The parent folder is created first (for top-level
        // names such as b0 it is OUT itself), and an existing file is replaced.
        Path p = OUT.resolve(name);
        Files.createDirectories(p.getParent());
        Files.write(p, b);
    }

    /**
     * Writes one binary file's contents into the stream that bin supplies.
     */
    interface Body { void run(DataOutputStream o) throws IOException; }

    static void bin(String name, Body body) throws IOException {
        // The whole file is built in memory and written only after body returns, so a body that
        // throws leaves any earlier file untouched. DataOutputStream writes big-endian, and
        // writeUTF puts a two-byte length in front of modified UTF-8.
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(bo);
        body.run(o);
        o.flush();
        write(name, bo.toByteArray());
    }

    // ---------------------------------------------------------------- sprites
    /** A frame: region size, anchor (0 centre, 1 bottom centre, 2 top left, 3 top centre, 4/5 handbook tab right/left: (82,176)/(0,176) from its top left), colour, word. */
    record F(int w, int h, int anchor, int rgb, String word) {}

    /**
     * Returns a sprite's animations, each a list of frames, chosen by name. A tower<k> gets three
     * grades, each with a one-frame and a two-frame animation, growing 6 px per grade and labelled
     * 1 to 3. Zombie names get four animations at 36x52, or 56x72 for zombieboss, the same sizes
     * data.bin's ItemTable gives. Bullet names get single frames of 12, 16 and 20 px, then one
     * two-frame animation of 40 and 48 px. All-digit names get one frame, and everything else
     * follows SPEC.
     */
    static List<List<F>> anims(String n) {
        List<List<F>> r = new ArrayList<>();
        int base = colourFor(n);
        if (n.matches("tower\\d+")) {
            int k = Integer.parseInt(n.substring(5));
            // The number after tower sets the hue at k / 18 of the wheel, so tower0 to tower17 all
            // get different hues.
            int hue = Color.HSBtoRGB(k / 18f, 0.6f, 0.9f) & 0xffffff;
            for (int g = 0; g < 3; g++) {
                add(r, new F(44 + 6 * g, 44 + 6 * g, 0, shade(hue, -40 + 40 * g), "" + (g + 1)));
                add(r, new F(44 + 6 * g, 44 + 6 * g, 0, shade(hue, 60), "" + (g + 1)), new F(48 + 6 * g, 48 + 6 * g, 0, shade(hue, 90), "" + (g + 1)));
            }
        } else if (n.startsWith("zombie")) {
            boolean boss = n.startsWith("zombieboss");
            int w = boss ? 56 : 36, h = boss ? 72 : 52;
            add(r, new F(w, h, 1, base, null), new F(w, h - 2, 1, shade(base, 15), null));
            add(r, new F(w, h, 1, 0xFFE040, null));
            add(r, new F(w, h, 1, 0x808080, null), new F(w, h / 2, 1, 0x606060, null));
            add(r, new F(w, h, 1, 0xFF4040, null), new F(w + 4, h + 2, 1, 0xFF7070, null));
        } else if (n.startsWith("bullet")) {
            for (int g = 0; g < 3; g++) add(r, new F(12 + 4 * g, 12 + 4 * g, 0, shade(base, 40 * g - 40), null));
            add(r, new F(40, 40, 0, 0xFFE0A0, null), new F(48, 48, 0, 0xFFC060, null));
        } else if (n.matches("\\d+")) {
            // Adds 0x101010 per digit: 0 gives 0x8A6A40 and 3 gives 0xBA9A70.
            add(r, new F(56, 56, 2, 0x8A6A40 + 0x101010 * Integer.parseInt(n), null));
        } else {
            // Names not in SPEC get two single-frame animations of 64x64.
            Object[] spec = SPEC.getOrDefault(n, new Object[] {2, 64, 64});
            int count = (Integer) spec[0];
            for (int i = 0; i < count; i++) {
                int w = (Integer) spec[1], h = (Integer) spec[2];
                // Every triple is scanned, so a later size triple for the same animation overrides
                // an earlier one, and the loop needs whole triples after the three leading values.
                // For ui1, animations 5 and 6 become 37x37 and get ON and OFF, while the other
                // nine stay 410x410.
                for (int j = 3; j + 2 < spec.length; j += 3)
                    if ((Integer) spec[j] == i && spec[j + 1] instanceof Integer) { w = (Integer) spec[j + 1]; h = (Integer) spec[j + 2]; }
                String word = null;
                for (int j = 3; j + 2 < spec.length; j += 3)
                    if ((Integer) spec[j] == i && spec[j + 1] instanceof String) word = (String) spec[j + 1];
                // Hues step 0.8 / count apart from a start taken from the name's hash. HSBtoRGB
                // uses only the fractional part, so values past 1 wrap round. Frames 300 px or
                // wider get low saturation.
                float hue = (n.hashCode() & 0xff) / 256f + i / (float) Math.max(count, 2) * 0.8f;
                int rgb = Color.HSBtoRGB(hue, w >= 300 ? 0.15f : 0.5f, n.equals("ui7") ? 0.45f : 0.95f) & 0xffffff; // ui7: the level end's white text
                // Animation 1 of cutin has three frames of one size, shaded -40 and +30; every
                // other animation here has one frame. Animation 0 of ui2 is anchored at its top
                // centre, tujian's 2 and 3 at the right tab point, 4 and 5 at the left one, and
                // the rest at their centres.
                if (n.equals("cutin") && i == 1) add(r, new F(w, h, 0, rgb, null), new F(w, h, 0, shade(rgb, -40), null), new F(w, h, 0, shade(rgb, 30), null));
                else add(r, new F(w, h, n.equals("ui2") && i == 0 ? 3 : n.equals("tujian") && i >= 2 ? (i < 4 ? 4 : 5) : 0, rgb, word));
            }
        }
        return r;
    }

    /** count, default w, h, then (animation, w, h) size or (animation, word, 0) label triples. */
    static final Map<String, Object[]> SPEC = new HashMap<>();
    static {
        // Each row holds the name, then the count, the default w and h, then the triples. For
        // bangzhu that is 15 animations of 400x200, the first five of which are 400x260.
        Object[][] s = {
            {"bangzhu", 15, 400, 200, 0, 400, 260, 1, 400, 260, 2, 400, 260, 3, 400, 260, 4, 400, 260},
            {"buff", 5, 40, 40}, {"chufajiantou", 2, 48, 32, 1, 32, 48}, {"cutin", 3, 180, 180, 1, 360, 180},
            {"daoju", 20, 64, 64}, {"dazhaoanniu", 2, 80, 80, 0, "RUSH", 0, 1, "RUSH", 0}, {"diajiquyu", 2, 96, 96},
            {"huangguan", 1, 32, 32}, {"jiantou2", 2, 48, 48}, {"jiesuo1", 2, 128, 128}, {"jiesuo3", 2, 128, 128},
            {"jinbi", 2, 40, 40}, {"libaoUI", 3, 410, 410}, {"meizi", 4, 48, 72}, {"paotaixuanze", 2, 64, 64, 0, 768, 512},
            {"rolled", 1, 64, 64}, {"shangchentubiao", 2, 90, 90, 0, "SHOP", 0, 1, "SHOP", 0},
            {"shengjitexiao", 4, 64, 64}, {"texiao1", 4, 64, 64}, {"texiao2", 4, 64, 64}, {"texiao3", 4, 64, 64},
            {"chuxiantexiao", 4, 64, 64}, {"tishi1", 2, 48, 24}, {"tishi2", 2, 48, 48}, {"tujian", 6, 75, 372, 0, 220, 30, 1, 220, 30, 2, "TOWERS", 0, 3, "TOWERS", 0, 4, "MONSTERS", 0, 5, "MONSTERS", 0},
            {"ui1", 11, 410, 410, 5, 37, 37, 6, 37, 37, 5, "ON", 0, 6, "OFF", 0}, {"ui2", 5, 64, 64, 0, 768, 64, 1, "x1", 0, 2, "x2", 0, 3, "||", 0, 4, ">", 0},
            {"ui3", 2, 372, 75}, {"ui4", 4, 160, 60, 0, 144, 144}, {"ui5", 4, 490, 466, 0, 71, 85, 1, 71, 85, 0, "BACK", 0, 1, "HELP", 0},
            {"ui6", 2, 160, 60}, {"ui7", 2, 356, 470}, {"ui8", 4, 160, 60, 0, 768, 512}, {"vipicon", 2, 145, 170, 0, "VIP", 0, 1, "VIP", 0},
            {"xingtexiao", 3, 80, 80}, {"xinxing2", 3, 96, 20, 0, "★", 0, 1, "★★", 0, 2, "★★★", 0}, {"xuanzekuang", 2, 80, 80}, {"yinying", 1, 56, 20}};
        // The name is dropped, so anims reads the count at index 0 of the copy.
        for (Object[] e : s) SPEC.put((String) e[0], Arrays.copyOfRange(e, 1, e.length));
    }

    /** Frames drawn beside their point, not on it: the level grid's stars under the cell's number, its crown in the corner. */
    static final Map<String, int[]> BESIDE = Map.of("xinxing2", new int[] {-48, 14}, "huangguan", new int[] {20, -52});

    @SafeVarargs
    static <T> void add(List<List<T>> r, T... frames) { r.add(Arrays.asList(frames)); }

    /** name.abin, name.atlas and the sheet name_atlas.png; one region and one part per frame. */
    static void sprite(String n) throws IOException {
        // The frames of all animations are flattened in order, so region i is also part i of the
        // .abin and the i-th frame overall.
        List<List<F>> an = anims(n);
        List<F> regions = new ArrayList<>();
        for (List<F> l : an) regions.addAll(l);
        int[][] at = new int[regions.size()][];
        int x = 0, y = 0, rowH = 0, sheetW = 0;
        for (int i = 0; i < at.length; i++) {
            F f = regions.get(i);
            // Shelf packing: frames go left to right, and a new row starts once the next frame
            // would pass 2048 px, though a wider frame still goes first in a row of its own. Each
            // row is as tall as its tallest frame, and the sheet is sheetW by y + rowH.
            if (x > 0 && x + f.w > 2048) { x = 0; y += rowH; rowH = 0; }
            at[i] = new int[] {x, y};
            x += f.w;
            rowH = Math.max(rowH, f.h);
            sheetW = Math.max(sheetW, x);
        }
        // Sprite draws a rotated region as its whole image: the turning towers get one image a region.
        boolean split = n.matches("tower(1|4|12)");
        // Each region then sits at 0,0 of its own image, and the atlas gives region i image i.
        if (split) for (int[] a : at) a[0] = a[1] = 0;
        // One pass per image file: the single sheet, or one image per region when split.
        for (int s = 0; s < (split ? at.length : 1); s++) {
            BufferedImage img = split ? new BufferedImage(regions.get(s).w, regions.get(s).h, BufferedImage.TYPE_INT_ARGB) : new BufferedImage(sheetW, y + rowH, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = img.createGraphics();
            for (int i = 0; i < at.length; i++) if (!split || i == s) box(g, at[i][0], at[i][1], regions.get(i).w, regions.get(i).h, regions.get(i).rgb, regions.get(i).word);
            // The handbook frame (ui5 2) lies over its grid, the click-area hint (diajiquyu) over
            // the control it points at: only their borders are drawn.
            for (int i = 0; i < at.length; i++)
                if (n.equals("ui5") ? i == 2 : n.equals("diajiquyu")) {
                    // Clear makes the pixels inside a 6 px margin fully transparent; SrcOver is
                    // restored so the boxes drawn later blend as usual.
                    g.setComposite(AlphaComposite.Clear);
                    g.fillRect(at[i][0] + 6, at[i][1] + 6, regions.get(i).w - 12, regions.get(i).h - 12);
                    g.setComposite(AlphaComposite.SrcOver);
                }
            // The loadout's confirm and tower-row arrows (paotaixuanze 0, the whole screen) and the
            // HUD bar's menu button at its right end (ui2 0) are bare touch areas: their words go on the sheet.
            if (n.equals("paotaixuanze")) {
                // Positions are offsets from the top left of frame 0 on the sheet, which SPEC
                // makes 768x512.
                box(g, at[0][0] + 638, at[0][1] + 262, 130, 121, 0xFFC040, "START");
                box(g, at[0][0] + 90, at[0][1] + 410, 50, 110, 0xFFC040, "<");
                box(g, at[0][0] + 710, at[0][1] + 410, 50, 110, 0xFFC040, ">");
            }
            if (n.equals("ui2")) box(g, at[0][0] + 718, at[0][1], 50, 60, 0xFFC040, "MENU");
            // The gift dialogs' buttons are bare touch areas (100x70 on the dialog's bottom edge): their words go on the sheet.
            if (n.equals("libaoUI"))
                for (int i = 0; i < 3; i++)
                    for (int b : i == 1 ? new int[] {1} : new int[] {0, 2})
                        dialogButton(g, at[i], b, b == 0 ? "VIP" : "OK");
            // The pause menu's rows (ui1 3, a 290x51 grid from y 131), the settings' switches
            // (ui1 4, beside y 172 and 252) and the dialogs' 100x70 buttons on the bottom edge (1:
            // one, 8 to 10: two) are bare touch areas: their words go on the sheet.
            if (n.equals("ui1")) {
                String[] rows = {"RESUME", "RESTART", "SETUP", "MENU"};
                // The rows are 55 px apart from y 131, at 131, 186, 241 and 296, each 51 tall with
                // 4 px gaps.
                for (int i = 0; i < 4; i++) box(g, at[3][0] + 60, at[3][1] + 131 + 55 * i, 290, 51, 0x80B0FF, rows[i]);
                dialogButton(g, at[1], 1, "OK");
                // Frames 8 and 9 get BUY and LATER in the left and right slots, and frame 10 gets
                // YES and NO.
                for (int i = 8; i <= 10; i++) {
                    dialogButton(g, at[i], 0, i < 10 ? "BUY" : "YES");
                    dialogButton(g, at[i], 2, i < 10 ? "LATER" : "NO");
                }
                // These use text rather than box, so the words sit directly on the frame's own
                // colour.
                text(g, "MUSIC", at[4][0] + 95, at[4][1] + 172, 130, 37, regions.get(4).rgb);
                text(g, "SOUND", at[4][0] + 95, at[4][1] + 252, 130, 37, regions.get(4).rgb);
            }
            // So are the level end's two buttons (ui7 0 won: MENU, NEXT; 1 lost: MENU, RETRY).
            if (n.equals("ui7"))
                for (int i = 0; i < 2; i++) {
                    box(g, at[i][0] + 36, at[i][1] + 300, 100, 50, 0xFFC040, "MENU");
                    box(g, at[i][0] + 206, at[i][1] + 300, 120, 50, 0xFFC040, i == 0 ? "NEXT" : "RETRY");
                }
            g.dispose();
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            // Same two-byte prefix as in image.
            bo.write(1);
            bo.write(0);
            ImageIO.write(img, "png", bo);
            // Files are named n_atlas.png, or n_atlas0.png, n_atlas1.png and so on for a split
            // tower, matching the names the .atlas lists without .png.
            write(n + "_atlas" + (split ? "" + s : "") + ".png", bo.toByteArray());
            imageBytes += bo.size();
        }
        bin(n + ".atlas", o -> {
            // Atlas layout: the image count and image names, then the region count, then x, y, w,
            // h and image index per region, all as shorts; rows break at 2048 px, so x fits.
            o.writeShort(split ? at.length : 1);
            for (int s = 0; s < (split ? at.length : 1); s++) o.writeUTF(n + "_atlas" + (split ? "" + s : ""));
            o.writeShort(at.length);
            for (int i = 0; i < at.length; i++)
                for (int v : new int[] {at[i][0], at[i][1], regions.get(i).w, regions.get(i).h, split ? i : 0}) o.writeShort(v);
        });
        bin(n + ".abin", o -> {
            // Abin layout: the atlas name, then one part per region, then the animations. Each
            // part holds a count of 1, its region, and the offset from the anchor point to the
            // region's top left, followed by three zero bytes.
            o.writeUTF(n + ".atlas");
            o.writeShort(regions.size());
            for (int i = 0; i < regions.size(); i++) {
                F f = regions.get(i);
                o.writeShort(1);
                o.writeShort(i);
                int[] beside = BESIDE.get(n);
                // Anchors give these offsets: 0 centre (-w/2, -h/2), 1 bottom centre (-w/2, -h), 2
                // top left (0, 0), 3 top centre (-w/2, 0), and 4 and 5 the tab points (-82, -176)
                // and (0, -176). A 36x52 zombie frame gets (-18, -52). Names in BESIDE use their
                // fixed pair for every frame instead.
                o.writeShort(beside != null ? beside[0] : f.anchor == 2 || f.anchor == 5 ? 0 : f.anchor == 4 ? -82 : -f.w / 2);
                o.writeShort(beside != null ? beside[1] : f.anchor >= 4 ? -176 : f.anchor >= 2 ? 0 : f.anchor == 1 ? -f.h : -f.h / 2);
                o.writeByte(0);
                o.writeByte(0);
                o.writeByte(0);
            }
            o.writeShort(an.size());
            int part = 0;
            for (int a = 0; a < an.size(); a++) {
                // Each animation lists its frames by part index. Because part keeps counting
                // across animations, frame k of animation a points at the region added for it, and
                // the trailing values are the same for every frame.
                o.writeShort(a);
                o.writeShort(an.get(a).size());
                for (int k = 0; k < an.get(a).size(); k++) {
                    o.writeShort(part++);
                    o.writeShort(0);
                    o.writeShort(0);
                    o.writeByte(4);
                    o.writeByte(0);
                    o.writeByte(0);
                }
            }
        });
    }

    // ---------------------------------------------------------------- maps
    static final int[][] WORLD = {{0x7CC070, 0x4E8A3C, 0xC8A060}, {0xE8D090, 0xB89850, 0xA87838}, {0xF0F4FF, 0xB8C8E8, 0x8898B8},
        {0x3A2E60, 0x5A4890, 0x9080C0}};

    /** tile<w>.png: 64 px tiles 0 blank, 1 buildable, 2 road, 3 start, 4 girl. */
    static void tileset(int w) throws IOException {
        BufferedImage img = new BufferedImage(320, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        // Tiles 3 and 4 are the same red and pink in every world.
        int[] c = {WORLD[w][0], WORLD[w][1], WORLD[w][2], 0xE04040, 0xFF80C0};
        for (int i = 0; i < 5; i++) {
            g.setColor(new Color(c[i]));
            g.fillRect(i * 64, 0, 64, 64);
            // A 1 px outline, 25 darker, marks the edge of each tile.
            g.setColor(new Color(shade(c[i], -25)));
            g.drawRect(i * 64, 0, 63, 63);
        }
        g.dispose();
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        // Same two-byte prefix as the other images.
        bo.write(1);
        bo.write(0);
        ImageIO.write(img, "png", bo);
        write("tile" + w + ".png", bo.toByteArray());
        imageBytes += bo.size();
    }

    /**
     * Makes one 0.1 s mono silent clip at 22050 Hz with sox, in the format its extension names,
     * and writes those same bytes under every name. ProcessBuilder.start throws IOException when
     * sox can't be run, which leaves the existing clips in place; a non-zero exit code stops the
     * run.
     */
    static void audio(List<String> names, String ext) throws Exception {
        File t = File.createTempFile("silence", "." + ext);
        Process p;
        try {
            // inheritIO passes sox's own messages through to this console.
            p = new ProcessBuilder("sox", "-n", "-r", "22050", "-c", "1", t.getPath(), "trim", "0", "0.1").inheritIO().start();
        } catch (IOException e) {
            System.out.println("sox not found: keeping the committed ." + ext + " clips");
            return;
        }
        if (p.waitFor() != 0) throw new IOException("sox failed");
        byte[] b = Files.readAllBytes(t.toPath());
        for (String n : names) write(n, b);
        t.delete();
    }
}

class Levels {
    /**
     * Cell i is row i / COLS, column i % COLS. While a map is built, the cell codes are 12 empty,
     * 0 start, 1 straight road, 3 to 6 bends, 7 the girl, 11 the cell above her, 2 buildable and 9
     * wall.
     */
    static final int COLS = 12, ROWS = 8;

    /** Preset towers (row, col) per level, read from PlayScene's placeTower calls. */
    static Map<Integer, List<int[]>> presets() throws IOException {
        Map<Integer, List<int[]>> r = new HashMap<>();
        String src = GenAssets.code(GenAssets.SRC + "play/PlayScene.java");
        // Walks PlayScene in order, so each placeTower call is filed under the nearest case label
        // before it, and its fourth and fifth arguments are taken as row and column. The pattern
        // needs exactly one space after each comma.
        Matcher m = Pattern.compile("case (\\d+):|placeTower\\((\\d+), (\\d+), (\\d+), (\\d+)\\)").matcher(src);
        // Calls before any case label go under key -1, which all never reads.
        int level = -1;
        while (m.find()) {
            if (m.group(1) != null) level = Integer.parseInt(m.group(1));
            else r.computeIfAbsent(level, k -> new ArrayList<>()).add(new int[] {Integer.parseInt(m.group(4)), Integer.parseInt(m.group(5))});
        }
        return r;
    }

    static void all() throws IOException {
        // For each of the 48 levels this finds a road that avoids the preset towers, marks the
        // buildable cells and adds walls on some levels. It writes the map as b<level> and the
        // scene as s<level>. Every random choice is seeded from the level number, so a rerun gives
        // the same files.
        Map<Integer, List<int[]>> pre = presets();
        for (int level = 0; level < 48; level++) {
            Set<Integer> keep = new HashSet<>();
            for (int[] p : pre.getOrDefault(level, List.of())) keep.add(p[0] * COLS + p[1]);
            if (level == 0) keep.add(3 * COLS + 3); // the tutorial's scripted tap at (208, 224)
            byte[] cells = null;
            // Tries seeds level * 1000, then + 1 and onward, until road accepts one; level 5, for
            // example, starts at seed 5000.
            for (int seed = 0; cells == null; seed++) cells = road(new Random(level * 1000L + seed), keep);
            for (int i = 0; i < cells.length; i++)
                if (cells[i] == 12 && (near(cells, i) || keep.contains(i))) cells[i] = 2;
            List<int[]> walls = new ArrayList<>();
            // Walls go on levels 4, 7, 10 and every third level after, 1 + level / 16 of them: one
            // up to level 13, two from 16 to 31, and three from 34 on. They only take buildable
            // cells below row 0 that hold no preset, and the search gives up after 500 tries.
            if (level % 3 == 1 && level >= 4) {
                Random rnd = new Random(level);
                for (int tries = 0; walls.size() < 1 + level / 16 && tries < 500; tries++) {
                    int i = rnd.nextInt(cells.length);
                    if (cells[i] == 2 && !keep.contains(i) && i / COLS > 0) { cells[i] = 9; walls.add(new int[] {i / COLS, i % COLS}); }
                }
            }
            final byte[] c = cells;
            // slot cycles through 0 to 3, changing every three levels: level 19 gives 6 % 4 = 2,
            // so its scene writes the mask 1L << 2 = 4.
            final int lv = level, slot = (level / 3) % 4;
            GenAssets.bin("b" + level, o -> {
                o.writeShort(0);
                o.writeByte(0);
                // The world's tile-0 colour, shaded 80 down.
                o.writeInt(GenAssets.shade(GenAssets.WORLD[lv / 12][0], -80));
                o.writeByte(64);
                o.writeByte(64);
                o.writeShort(COLS);
                o.writeShort(ROWS);
                o.writeShort(2);
                o.writeByte(2);
                // World lv / 12, so levels 0 to 11 use tile0.png.
                o.writeUTF("tile" + lv / 12 + ".png");
                o.writeBoolean(false);
                // Converts each cell to a tile index in tileset's numbering: 2 becomes 1
                // (buildable), 0 becomes 3 (start), 7 becomes 4 (girl), straight and bend codes
                // become 2 (road), and empty cells, 11 and walls become 0 (blank).
                for (byte b : c) o.writeShort(b == 2 ? 1 : b == 0 ? 3 : b == 7 ? 4 : b == 1 || (b >= 3 && b <= 6) ? 2 : 0);
                o.writeByte(3);
                o.writeUTF("");
                o.writeBoolean(false);
                // The raw cell codes follow the tile indices, one byte each.
                o.write(c);
            });
            GenAssets.bin("s" + level, o -> {
                o.writeShort(0);
                o.writeUTF("s" + lv);
                o.writeShort(lv);
                o.writeByte(1);
                o.writeLong(walls.isEmpty() ? 0 : 1L << slot);
                o.writeByte(1);
                o.writeByte(1);
                o.writeShort(0);
                o.writeShort(walls.size());
                for (int[] w : walls) {
                    // Each wall is placed 4 px into its 64 px cell, so row 2, column 5 gives x 324
                    // and y 132, and the 56 px sizes keep it inside the cell. The last pair grows
                    // by 10 per level and is 340 on level 19.
                    o.writeShort(36);
                    o.writeByte(slot);
                    o.writeByte(0);
                    o.writeByte(0);
                    o.writeInt(4 | 8);
                    o.writeByte(0);
                    o.writeShort(w[1] * 64 + 4);
                    o.writeShort(w[0] * 64 + 4);
                    for (int k = 0; k < 2; k++) for (int v : new int[] {0, 0, 56, 56}) o.writeShort(v);
                    for (int v : new int[] {1, 1, 150 + lv * 10, 150 + lv * 10}) o.writeShort(v);
                }
                o.writeShort(0);
                o.writeShort(0);
            });
        }
    }

    static boolean near(byte[] c, int i) {
        // True when any in-bounds cell of the 3x3 block around i holds something other than empty
        // (12), buildable (2) or the cell above the girl (11).
        for (int dr = -1; dr <= 1; dr++)
            for (int dc = -1; dc <= 1; dc++) {
                int r = i / COLS + dr, col = i % COLS + dc;
                if (r >= 0 && r < ROWS && col >= 0 && col < COLS && c[r * COLS + col] != 12 && c[r * COLS + col] != 2
                    && c[r * COLS + col] != 11) return true;
            }
        return false;
    }

    /** Start at the left edge heading right, two bends down or up, the girl near the right edge. */
    static byte[] road(Random rnd, Set<Integer> keep) {
        // The waypoints are: start row rs 1..6 at column 0, first bend at column c1 2..4, second
        // row r2, second bend c2 two to four columns past c1 (at most 8), last row r3, and end
        // column ce 10 or 11. Keeping rows in 1..6 keeps the road off the top and bottom rows.
        int rs = 1 + rnd.nextInt(6), c1 = 2 + rnd.nextInt(3), r2 = 1 + rnd.nextInt(6), c2 = c1 + 2 + rnd.nextInt(3);
        int r3 = 1 + rnd.nextInt(6), ce = 10 + rnd.nextInt(2);
        // Vertical legs shorter than two rows are rejected, and the null return makes all try the
        // next seed.
        if (Math.abs(r2 - rs) < 2 || Math.abs(r3 - r2) < 2) return null;
        int[][] pts = {{rs, 0}, {rs, c1}, {r2, c1}, {r2, c2}, {r3, c2}, {r3, ce}};
        byte[] c = new byte[COLS * ROWS];
        Arrays.fill(c, (byte) 12);
        if (keep.contains(rs * COLS)) return null;
        c[rs * COLS] = 0;
        for (int s = 0; s + 1 < pts.length; s++) {
            int dr = Integer.signum(pts[s + 1][0] - pts[s][0]), dc = Integer.signum(pts[s + 1][1] - pts[s][1]);
            // Walks each leg one cell at a time, starting just past its first point; a kept cell
            // or one already used rejects the whole road.
            for (int r = pts[s][0] + dr, col = pts[s][1] + dc; ; r += dr, col += dc) {
                int i = r * COLS + col;
                if (keep.contains(i) || c[i] != 12) return null;
                boolean last = r == pts[s + 1][0] && col == pts[s + 1][1];
                c[i] = 1;
                if (last) {
                    if (s + 2 < pts.length) {
                        int nr = Integer.signum(pts[s + 2][0] - r), nc = Integer.signum(pts[s + 2][1] - col);
                        // A waypoint takes the direction of the leg leaving it: 3 for rows up, 4
                        // for down, 5 for left and 6 for right. With rs 2, c1 3 and r2 5, cell (2,
                        // 3) becomes 4; the final waypoint becomes 7.
                        c[i] = (byte) (nr < 0 ? 3 : nr > 0 ? 4 : nc < 0 ? 5 : 6);
                    } else c[i] = 7;
                    break;
                }
            }
        }
        // The cell above the girl is marked 11 if it is still empty and not kept, which stops it
        // from becoming buildable; r3 is at least 1, so that cell stays on the grid.
        int above = (r3 - 1) * COLS + ce;
        if (c[above] == 12 && !keep.contains(above)) c[above] = 11;
        return c;
    }
}

class Data {
    /**
     * strings writes str_cn.bin and data writes data.bin. The string indices that data writes
     * (tower names from 32, tower texts from 50, monster names from 68, monster texts from 88)
     * depend on the order of entries in strings.
     */
    static final String[] TOWER = {"胡萝卜射手", "菠萝炮", "大蒜投手", "金钱花", "电萝卜", "仙人掌", "向日葵", "蘑菇", "冰糖葫芦",
        "四叶草", "玉米投手", "南瓜", "竹笋炮", "莲蓬炮", "荆棘炮", "地雷花炮", "苹果炮", "小菇花炮"};
    static final String[] TOWER_TEXT = {"发射胡萝卜，攻击单个僵尸。", "转向目标后发射菠萝，伤害较高。", "投掷大蒜，有几率使僵尸中毒。",
        "不攻击，定时产出金钱。", "放出电流，有几率使僵尸麻痹。", "发射尖刺，可以穿透多个僵尸。", "提升周围炮台的攻击力。",
        "喷射孢子，使僵尸减速。", "发射冰糖葫芦，有几率冻住僵尸。", "提升周围炮台的攻击速度。", "投掷玉米，范围爆炸伤害。",
        "砸出南瓜，范围爆炸伤害。", "加农炮：转向目标后发射竹笋，威力巨大。", "加农炮：扇形发射莲子。", "加农炮：发射荆棘，削弱僵尸护甲。",
        "加农炮：抛射地雷，落地爆炸。", "加农炮：投掷苹果，爆炸并使僵尸减速。", "加农炮：向四周发射蘑菇孢子。"};
    static final String[] SOUND = {"huluobo", "boluo", "dasuan", "jinqianhua", "dianluobo", "xianrenzhang", "xiangrikui", "mogu",
        "binghulu", "siyecao", "yumi", "nangua", "zhusun", "lianpenghua", "jingjihua", "dileihua", "pingguo", "xiaoguhua"};
    static final String[] MONSTER = {"普通僵尸", "胖僵尸", "快跑僵尸", "铁桶僵尸", "狂暴僵尸", "小偷僵尸", "复活僵尸", "雪地僵尸",
        "再生僵尸", "防毒僵尸", "疾行僵尸", "钢盔僵尸", "巨人僵尸", "铠甲僵尸", "愤怒巨人", "不死巨人", "森林僵尸王", "沙漠僵尸王",
        "冰雪僵尸王", "宇宙僵尸王"};
    static final String[] MONSTER_TEXT = {"最常见的僵尸，行动缓慢。", "血量较多，走得很慢。", "血量较少，但跑得很快。",
        "戴着铁桶，有一定护甲。", "一段时间后会进入狂暴状态。", "被击倒时会偷走你的金钱。", "倒下后会再站起来一次。",
        "不会被减速。", "会慢慢恢复血量。", "不会中毒。", "速度很快的僵尸。", "不会被麻痹，护甲较高。", "血量很高的大个子。",
        "护甲不会被削弱。", "会狂暴的巨人，血量很高。", "倒下后会复活的巨人。", "森林的首领，血量极高。", "沙漠的首领，会狂暴。",
        "冰雪的首领，倒下后会复活。", "宇宙的首领，最强大的僵尸。"};
    /**
     * Maps each monster to its own index, so monster m uses zombiehead<m>.png.
     */
    static final int[] HEAD = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19};

    static List<String> strings() throws IOException {
        // The trailing comments give each entry's index, and the size check stops the run if an
        // insertion or removal would shift them.
        List<String> s = new ArrayList<>();
        for (int i = 0; i < 6; i++) s.add("解锁加农炮「" + TOWER[12 + i] + "」需支付");               // 0-5 shop items 0-5
        s.add("女孩生命值+5，需支付");                                                               // 6
        s.add("本关金钱翻倍，需支付");                                                               // 7
        s.add("购买5张暴走卡，需支付");                                                              // 8
        s.add("购买5张暴走卡并立即开始，需支付");                                                    // 9
        s.add("购买神秘道具，需支付");                                                               // 10
        for (int i = 0; i < 6; i++) s.add("限时折扣：加农炮「" + TOWER[12 + i] + "」仅需");           // 11-16
        s.add("元，确定购买吗？");                                                                   // 17 price suffix
        s.add("元（限时特惠），确定购买吗？");                                                       // 18
        s.add("元，立即获得暴走卡。");                                                               // 19
        s.add("元，获得暴走卡并开始游戏。");                                                         // 20
        s.add("元，确定购买神秘道具吗？");                                                           // 21
        s.addAll(List.of("恭喜过关！", "闯关失败", "继续游戏", "重新开始"));                          // 22-25
        s.add("退出游戏");                                                                           // 26 quit title
        s.add("确定要退出游戏吗？");                                                                 // 27 quit text
        s.add("提示");                                                                               // 28
        s.add("确定要返回主菜单吗？本关进度不会保存。");                                             // 29
        s.add("退出");                                                                               // 30
        s.add("取消");                                                                               // 31
        s.addAll(Arrays.asList(TOWER));                                                              // 32-49 tower names
        s.addAll(Arrays.asList(TOWER_TEXT));                                                         // 50-67 tower texts
        s.addAll(Arrays.asList(MONSTER));                                                            // 68-87 monster names
        s.addAll(Arrays.asList(MONSTER_TEXT));                                                       // 88-107 monster texts
        s.add("确定");                                                                               // 108
        s.add("返回");                                                                               // 109
        s.add("开通VIP会员（每天领取10张暴走卡，解锁全部加农炮）需支付");                            // 110 VIP prefix
        s.add("版本：%version");                                                                    // 111 about text
        String[] more = {"暴走卡", "金钱", "波数", "生命", "暂停", "加速", "设置", "音乐", "音效", "帮助", "关于", "炮台图鉴",
            "僵尸图鉴", "商店", "开始游戏", "选择关卡", "升级", "出售", "最后一波！"};
        s.addAll(Arrays.asList(more));                                                               // 112-130
        for (int i = 0; i < 6; i++) s.add("限时特惠：加农炮「" + TOWER[12 + i] + "」仅需");           // 131-136 cannon offers
        s.add("元，获得5张暴走卡并开始游戏。");                                                      // 137 item 9 suffix
        s.add("获得新炮台");                                                                         // 138 pay-tower title
        s.add("新炮台已解锁");                                                                       // 139
        s.add("购买幸运小鸟礼包需支付");                                                             // 140 item 18 prefix
        if (s.size() != 141) throw new IllegalStateException("strings: " + s.size());
        GenAssets.bin("str_cn.bin", o -> {
            // An int count comes first; writeUTF then stores each string as modified UTF-8 behind
            // a two-byte length.
            o.writeInt(s.size());
            for (String t : s) o.writeUTF(t);
        });
        return s;
    }

    // price, damage, range, frames between shots, role, modeBit, effect chance, effect kind, action, duration, percent, amount
    static final int[][] KIND = {
        {100, 20, 130, 25, 0, 0, -1, 0, 0, 0, 0, 0}, {120, 30, 140, 30, 0, 0, -1, 0, 0, 0, 0, 0},
        {140, 15, 120, 30, 0, 0, 30, 1, 1, 90, -5, -2}, {150, 0, 0, 150, 1, 0, -1, 0, 0, 0, 0, 0},
        {160, 25, 150, 30, 0, 0, 20, 4, 4, 30, 0, 0}, {150, 25, 160, 35, 0, 7, -1, 0, 0, 0, 0, 0},
        {180, 0, 100, 60, 2, 0, -1, 0, 0, 0, 0, 0}, {130, 10, 130, 25, 0, 0, 100, 2, 2, 60, -50, 0},
        {170, 15, 130, 35, 0, 0, 30, 4, 4, 30, 0, 0}, {180, 0, 100, 60, 3, 0, -1, 0, 0, 0, 0, 0},
        {200, 40, 170, 45, 0, 4, -1, 0, 0, 0, 0, 0}, {220, 35, 140, 40, 0, 4, -1, 0, 0, 0, 0, 0},
        {250, 50, 170, 30, 0, 0, -1, 0, 0, 0, 0, 0}, {260, 25, 150, 30, 0, 5, -1, 0, 0, 0, 0, 0},
        {260, 30, 150, 30, 0, 0, 50, 3, 3, 90, -50, -2}, {280, 80, 180, 50, 0, 9, -1, 0, 0, 0, 0, 0},
        {280, 45, 150, 40, 0, 4, 30, 2, 2, 60, -50, 0}, {300, 30, 140, 35, 0, 6, -1, 0, 0, 0, 0, 0}};

    // HP, armour, speed, damage to the girl, gold, ability, abilityPercent, abilityValue
    static final int[][] UNIT = {
        {60, 0, 1, 1, 10, 0, 0, 0}, {90, 0, 1, 1, 12, 0, 0, 0}, {50, 0, 2, 1, 12, 0, 0, 0}, {150, 3, 1, 1, 15, 0, 0, 0},
        {120, 0, 1, 1, 15, 2, 0, 60}, {100, 0, 2, 1, 15, 1, 5, 10}, {140, 2, 1, 1, 18, 6, 0, 2}, {160, 0, 1, 1, 18, 9, 0, 0},
        {180, 2, 1, 1, 20, 3, 2, 1}, {200, 0, 2, 1, 20, 8, 0, 0}, {150, 0, 2, 1, 20, 0, 0, 0}, {250, 4, 1, 1, 22, 11, 0, 0},
        {300, 5, 1, 1, 25, 0, 0, 0}, {260, 0, 2, 1, 25, 10, 0, 0}, {400, 6, 1, 2, 30, 2, 0, 60}, {350, 3, 2, 2, 30, 6, 0, 2},
        {1200, 5, 1, 3, 200, 0, 0, 0}, {1800, 6, 1, 3, 200, 2, 0, 60}, {2500, 8, 1, 4, 250, 6, 0, 2}, {3500, 10, 1, 5, 300, 0, 0, 0}};

    static void data() throws IOException {
        // Plans the waves for every level, then writes data.bin as a series of tables, each an int
        // row count followed by its rows, and last checks the sprite and sound names it used
        // against the game's lists.
        List<String> abin = GenAssets.quoted(GenAssets.SRC + "AbinFileNames.java", "abin");
        List<String> mp3 = GenAssets.quoted(GenAssets.SRC + "SoundResources.java", "mp3");
        List<String> monsters = new ArrayList<>();
        // Monster m uses zombie<m+1>.abin below 16 and zombieboss<m-15>.abin from 16, in the same
        // order as UNIT and MONSTER.
        for (int i = 1; i <= 16; i++) monsters.add("zombie" + i + ".abin");
        for (int i = 1; i <= 4; i++) monsters.add("zombieboss" + i + ".abin");
        List<int[]> routes = new ArrayList<>();
        List<int[]> paths = new ArrayList<>();
        for (int level = 0; level < 48; level++) {
            // Worlds have 12 levels each, and waves = 3 + i / 3 + w, so level 0 has 3 waves and
            // level 47 has 9.
            int w = level / 12, i = level % 12, waves = 3 + i / 3 + w;
            int[] path = new int[waves * 2];
            for (int j = 0; j < waves; j++) {
                // Each wave draws from its world's four monsters: a and b step through the pool at
                // different rates, and n grows with the wave and the level, capped at 8.
                int pool = w * 4, a = pool + (i + j) % 4, b = pool + (i + 2 * j + 1) % 4, n = Math.min(8, 2 + j + i / 4);
                // A first wave has one group (a, n). Later waves split n into a with n / 2 + 1 and
                // b with n / 2. The last wave of a world's twelfth level is a with n, then one
                // boss, 16 + w. For level 13, wave 1: a is 6, b is 4 and n is 3, which gives {6,
                // 2, 4, 1}.
                int[] route = j == waves - 1 && i == 11 ? new int[] {a, n, 16 + w, 1} : j == 0 ? new int[] {a, n} : new int[] {a, n / 2 + 1, b, n / 2};
                path[j * 2] = routes.size();
                // Each wave's entry is its route index and 100 + 8i + 40w, which is 148 for every
                // wave of level 13.
                path[j * 2 + 1] = 100 + 8 * i + 40 * w;
                routes.add(route);
            }
            paths.add(path);
        }
        GenAssets.bin("data.bin", o -> {
            o.writeInt(20);  // PlayScene.spawnInterval
            o.writeInt(10);  // PlayScene.startDelay
            o.writeInt(300); // PlayScene.defaultMoney
            // Rows of three ints each.
            int[][] rewards = {{0, 0, 1}, {0, 1, 2}, {0, 2, 3}, {0, 3, 4}, {0, 4, 5}, {0, 5, 6}, {0, 6, 7}, {0, 7, 8}, {0, 8, 9},
                {0, 9, 10}, {0, 10, 11}, {1, 2, 12}, {1, 5, 13}, {1, 8, 14}, {1, 11, 15}, {2, 3, 16}, {2, 7, 17}};
            o.writeInt(rewards.length);
            for (int[] r : rewards) for (int v : r) o.writeInt(v);
            o.writeInt(54);                          // TextTable: one row per LevelTable row
            for (int r = 0; r < 54; r++) {
                int k = r % 18;
                o.writeInt(r);
                o.writeInt(r);
                // The ids 32 + k and 50 + k point to the tower names and texts in str_cn.bin.
                o.writeInt(32 + k);
                o.writeUTF("tower" + k + ".abin");
                o.writeUTF("towerhead" + k + ".png");
                // Kinds with a non-zero role in column 4 get the string null, modeBit 4 gets a png
                // bullet, and the rest get an abin sprite.
                String label = KIND[k][4] != 0 ? "null" : KIND[k][5] == 4 ? "bullet" + k + ".png" : "bullet" + k + ".abin";
                o.writeUTF(label);
                o.writeUTF(SOUND[r / 3] + ".mp3");
                o.writeInt(50 + k);
            }
            o.writeInt(20);                          // ItemTable: monsters
            for (int m = 0; m < 20; m++) {
                o.writeInt(m);
                o.writeInt(m);
                // 68 + m and 88 + m are the monster's name and text in str_cn.bin, and the sizes
                // match anims' zombie frames.
                o.writeInt(68 + m);
                o.writeUTF(monsters.get(m));
                o.writeInt(m < 16 ? 36 : 56);
                o.writeInt(m < 16 ? 52 : 72);
                o.writeUTF("zombiehead" + HEAD[m] + ".png");
                o.writeInt(88 + m);
            }
            o.writeInt(54);                          // LevelTable: row = 3 * kind + grade - 1
            for (int r = 0; r < 54; r++) {
                int[] k = KIND[r / 3];
                int g = r % 3;
                boolean aura = k[4] == 2 || k[4] == 3;
                // Only kinds with role 2 or 3 get gold: role 2 gets 15, 25 and 35 by grade, role 3
                // gets 10, 15 and 20. score is 15 + 5g for role 1 and 1 + g for those two roles.
                int gold = aura ? (k[4] == 2 ? 15 : 10) + g * (k[4] == 2 ? 10 : 5) : 0;
                int score = k[4] == 1 ? 15 + 5 * g : aura ? 1 + g : 0;
                // Grade g scales price by (10 + 3g² + 2g) / 10 and damage by (10 + 7g) / 10, adds
                // 15 range unless the range is 0, and cuts the interval by 3, to no less than 1.
                // Kind 0 gives prices 100, 150 and 260, damage 20, 34 and 48, and intervals 25, 22
                // and 19. Integer division truncates, so a damage of 15 gives 15, 25 and 36.
                int[] row = {r, r / 3, g + 1, k[0] * (10 + 3 * g * g + 2 * g) / 10, k[1] * (10 + 7 * g) / 10, k[2] == 0 ? 0 : k[2] + 15 * g,
                    Math.max(1, k[3] - 3 * g), 12, 0, k[5], k[4], gold, score, k[7], k[6], k[8], k[10], k[11], k[9]};
                o.writeInt(r);
                for (int v : row) o.writeInt(v);
            }
            o.writeInt(20);                          // UnitTable: monsters
            for (int m = 0; m < 20; m++) {
                int[] u = UNIT[m];
                o.writeInt(m);
                // The row id, then m twice, a fixed 100, then UNIT's eight columns in order.
                for (int v : new int[] {m, m, 100, u[0], u[1], u[2], u[3], u[4], u[5], u[6], u[7]}) o.writeInt(v);
            }
            o.writeInt(routes.size());               // RouteTable: waves
            for (int r = 0; r < routes.size(); r++) {
                int[] g = routes.get(r);
                o.writeInt(r);
                o.writeInt(r);
                // The group count, then (0, monster, count) per group: {6, 2, 4, 1} becomes two
                // groups, (0, 6, 2) and (0, 4, 1).
                o.writeInt(g.length / 2);
                for (int j = 0; j < g.length; j += 2) for (int v : new int[] {0, g[j], g[j + 1]}) o.writeInt(v);
            }
            o.writeInt(48);                          // PathTable: levels
            for (int l = 0; l < 48; l++) {
                int[] p = paths.get(l);
                o.writeInt(l);
                o.writeInt(l);
                // The wave count, then (0, route index, value) for each wave, in the pairs planned
                // above.
                o.writeInt(p.length / 2);
                for (int j = 0; j < p.length; j += 2) for (int v : new int[] {0, p[j], p[j + 1]}) o.writeInt(v);
            }
        });
        // These checks run after data.bin is written, so a failure stops the run with the new file
        // already in place.
        if (!abin.containsAll(monsters)) throw new IllegalStateException("monster sprites");
        for (String s : SOUND) if (!mp3.contains(s + ".mp3")) throw new IllegalStateException(s);
    }
}
