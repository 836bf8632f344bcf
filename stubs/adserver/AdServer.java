// Stand-in for the ad server that the app's ad code fetches from (ad services are not rebuilt here).
// Java SE, on loopback: each GET gets a PNG banner for the screen size asked (?w=&h=: the full width,
// a tenth of the height) labelled with its running number, and a Click-URL header naming that number.
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import javax.imageio.ImageIO;

public class AdServer {

	public static HttpServer start(int port) throws Exception {
		AtomicInteger count = new AtomicInteger();
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			Map<String, Integer> size = new HashMap<>();
			String query = exchange.getRequestURI().getQuery();
			for (String pair : (query == null ? "" : query).split("&")) {
				String[] kv = pair.split("=");
				if (kv.length == 2) {
					size.put(kv[0], Integer.valueOf(kv[1]));
				}
			}
			int number = count.incrementAndGet();
			int width = size.getOrDefault("w", 176), height = Math.max(size.getOrDefault("h", 220) / 10, 12);
			BufferedImage banner = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = banner.createGraphics();
			g.setColor(Color.ORANGE);
			g.fillRect(0, 0, width, height);
			g.setColor(Color.BLACK);
			g.drawString("Ad " + number, 4, height - 3);
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(banner, "png", png);
			exchange.getResponseHeaders().set("Content-Type", "image/png");
			exchange.getResponseHeaders().set("Click-URL", "http://localhost:" + server.getAddress().getPort() + "/click/" + number);
			exchange.sendResponseHeaders(200, png.size());
			exchange.getResponseBody().write(png.toByteArray());
			exchange.close();
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws Exception {
		start(Integer.parseInt(args[0]));
		System.out.println("Ad server on http://localhost:" + args[0] + "/ad");
	}
}
