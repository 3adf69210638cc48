package ZenvoZo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The component a connection runs its statements through: it keeps the named results they leave (LastResultInfo …). */
public class ComBase {
	private final Map<String, ResultData> results = new ConcurrentHashMap<>();

	public void setResult(String name, ResultData result) {
		results.put(name, result);
	}

	public ResultData getResult(String name) throws ConnectionException {
		ResultData r = results.get(name);
		if (r == null) throw new ConnectionException("component", "There is no result named [" + name + "].");
		return r;
	}
}
