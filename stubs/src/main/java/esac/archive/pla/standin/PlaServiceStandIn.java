// Stands in for the archive's server: its HTTP front end, serving the services and the data area on the loopback address.
package esac.archive.pla.standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Base64;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import esac.archive.absi.interfaces.common.model.exceptions.AuthorizationException;
import esac.archive.absi.interfaces.common.model.exceptions.RemoteServiceException;
import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;
import esac.archive.pla.standin.StandInData.Record;

/**
 * The stand-in of the archive's server. POST /pla/service takes a serialized Object[]{methodName, args}, runs the call
 * on {@link StandInService} and answers the serialized result or the exception thrown. GET /pla/data/AREA/ID/NAME serves
 * the files the calls handed out: AREA ftp_public is open, AREA restricted asks for HTTP basic credentials of a user
 * who may get the file.
 */
public class PlaServiceStandIn {

	private static HttpServer server;
	private static ExecutorService executor;
	private static StandInService service;

	private PlaServiceStandIn() {
	}

	/** Serves on the loopback address at the port of the system property standin.port (default 8765) until killed. */
	public static void main(String[] args) throws Exception {
		start(Integer.getInteger("standin.port", 8765).intValue());
		System.out.println("Stand-in serving at http://localhost:" + getPort() + "/pla");
	}

	/** Starts serving at the port (0: a free port). */
	public static synchronized void start(int port) throws Exception {
		StandInData data = new StandInData();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		service = new StandInService(data, "http://localhost:" + server.getAddress().getPort() + "/pla/data/");
		server.createContext("/pla/service", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				call(exchange);
			}
		});
		server.createContext("/pla/data/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				serve(exchange);
			}
		});
		executor = Executors.newCachedThreadPool();
		server.setExecutor(executor);
		server.start();
	}

	/** Stops serving. */
	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			executor.shutdownNow();
			server = null;
		}
	}

	/** Returns the port served. */
	public static synchronized int getPort() {
		return server.getAddress().getPort();
	}

	/** Runs a service call and answers its result or exception. */
	private static void call(HttpExchange exchange) throws IOException {
		Object answer;
		int status = 200;
		try {
			ObjectInputStream in = new ObjectInputStream(exchange.getRequestBody());
			Object[] request = (Object[]) in.readObject();
			Object[] args = (Object[]) request[1];
			Method target = null;
			for (Method method : StandInService.class.getMethods()) {
				if (method.getName().equals(request[0]) && method.getParameterTypes().length == args.length) {
					target = method;
				}
			}
			if (target == null) {
				throw new RemoteServiceException("Unknown call " + request[0]);
			}
			answer = target.invoke(service, args);
		} catch (InvocationTargetException e) {
			answer = e.getCause();
			status = 500;
		} catch (Exception e) {
			answer = e;
			status = 500;
		}
		if (answer instanceof Throwable && answer.getClass().getPackage() != RemoteServiceException.class.getPackage()) {
			answer = new RemoteServiceException(answer.toString());
		}
		if (answer instanceof Throwable) {
			service.log("ERROR\t" + answer);
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject((Serializable) answer);
		out.close();
		send(exchange, status, "application/x-java-serialized-object", bytes.toByteArray());
	}

	/** Serves a file handed out by a call, checking the credentials of restricted ones. */
	private static void serve(HttpExchange exchange) throws IOException {
		String[] path = exchange.getRequestURI().getRawPath().substring("/pla/data/".length()).split("/");
		ServedFile file = null;
		try {
			file = path.length == 3 ? service.served(Integer.parseInt(path[1])) : null;
		} catch (NumberFormatException e) {
			file = null;
		}
		if (file == null || !file.name.equals(URLDecoder.decode(path[2], "UTF-8"))) {
			send(exchange, 404, "text/plain", "Not found".getBytes("UTF-8"));
			return;
		}
		if (!"ftp_public".equals(path[0])) {
			String authorization = exchange.getRequestHeaders().getFirst("Authorization");
			try {
				if (authorization == null || !authorization.startsWith("Basic ")) {
					throw new AuthorizationException("No credentials");
				}
				String[] credentials = new String(Base64.getDecoder().decode(authorization.substring(6)), "UTF-8").split(":", 2);
				StandInData data = service.data();
				Record account = data.account(new UserTO(credentials[0], credentials.length > 1 ? credentials[1] : ""));
				if (!data.mayAccessRelease(account, file.release) || file.record != null && !data.mayAccess(account, file.record)) {
					send(exchange, 403, "text/plain", "Forbidden".getBytes("UTF-8"));
					return;
				}
			} catch (Exception e) {
				exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"archive\"");
				send(exchange, 401, "text/plain", "Unauthorized".getBytes("UTF-8"));
				return;
			}
		}
		send(exchange, 200, file.contentType(), file.content());
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
