// Stand-in for the video site that the hot lists read, which can't be reached here: a small HTTP
// server on the JDK's com.sun.net.httpserver. From a clips file, read again on each request, it
// serves the three hot-list pages, each clip's page and each clip's thumbnail (a solid-colour
// PNG); anything else is 404. The app reaches it through the JVM's http.proxyHost/http.proxyPort;
// as a proxy it answers only for the site's own host, media.example, and 502 for any other.
// Clips file: one clip a line, fields split by '|': period (day, week or month)|YouTube video
// id|title|view count|date|duration.
// Start: java stubs/site/videosite/VideoSite.java PORT CLIPS_FILE
package videosite;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import javax.imageio.ImageIO;

public class VideoSite {
	private static final String HOST = "media.example";
	private static final Map<String, String> HOT_PAGES = Map.of("/hot-trong-ngay.html", "day",
			"/hot-trong-tuan.html", "week", "/hot-trong-thang.html", "month");

	public static HttpServer start(int port, Path clips) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> serve(exchange, clips));
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), Path.of(args[1]));
		System.out.println("Video site stand-in on port " + args[0]);
	}

	private static void serve(HttpExchange exchange, Path clips) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String host = exchange.getRequestURI().getHost();
		if (host != null && !host.equals(HOST)) {
			exchange.sendResponseHeaders(502, -1);
			exchange.close();
			return;
		}
		String site = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
		String period = HOT_PAGES.get(path);
		String type = "text/html; charset=utf-8";
		byte[] body = null;
		StringBuilder page = new StringBuilder("<html><body>\n");
		for (String line : Files.readAllLines(clips, StandardCharsets.UTF_8)) {
			String[] clip = line.split("\\|", 6);
			if (clip.length < 6) {
				continue;
			}
			String id = clip[1];
			if (clip[0].equals(period)) {
				page.append("<div class=\"awesome clipbox\">\n<a class=\"clipbox_title\" href=\"clip/").append(id)
						.append(".html\">").append(escape(clip[2])).append("</a>\n<img alt=\"Video Clip \" src=\"")
						.append(site).append("thumb/").append(id).append(".png\">\n<span>").append(escape(clip[4]))
						.append("</span><span>").append(escape(clip[3])).append("</span><span>")
						.append(escape(clip[5])).append("</span>\n</div>\n");
			} else if (path.equals("/clip/" + id + ".html")) {
				body = ("<html><body><h1>" + escape(clip[2]) + "</h1><embed id=\"playingClip\" src=\"https://www.youtube.com/v/"
						+ id + "?version=3\"></body></html>").getBytes(StandardCharsets.UTF_8);
			} else if (path.equals("/thumb/" + id + ".png")) {
				body = thumbnail(new Color(id.hashCode() & 0xFFFFFF));
				type = "image/png";
			}
		}
		if (period != null) {
			body = page.append("</body></html>\n").toString().getBytes(StandardCharsets.UTF_8);
		}
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			exchange.getResponseHeaders().set("Content-Type", type);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
		}
		exchange.close();
	}

	private static byte[] thumbnail(Color color) throws IOException {
		BufferedImage image = new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 120; x++) {
			for (int y = 0; y < 90; y++) {
				image.setRGB(x, y, color.getRGB());
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return png.toByteArray();
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
	}
}
