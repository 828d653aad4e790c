package community.server;

/** Part of the community server's replacement (stubs/server): {@code App/webapp.php?action=...}. */
public class WebApp extends Api {
	public WebApp(State state) {
		super(state);
	}

	/** The city list: data [{name}] from the seeded "areas". */
	public Object city(Request r) {
		return ok("", "data", pickAll(state.table("areas"), "name"));
	}
}
