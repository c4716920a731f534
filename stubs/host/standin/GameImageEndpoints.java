package standin;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;

/**
 * Stand-in for the game's image host (not rebuilt), from which the engine's share command names
 * the picture to share: GET {@link #PATH} answers a PNG, one solid colour.
 */
public final class GameImageEndpoints {

    public static final String PATH = "/v1/share/image.png";

    private GameImageEndpoints() {
    }

    public static void install() {
        BufferedImage image = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, Color.ORANGE.getRGB());
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        byte[] body = png.toByteArray();
        StandInServer.route(PATH, exchange -> StandInServer.reply(exchange, 200, "image/png", body));
    }
}
