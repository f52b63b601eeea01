// Stand-in for the court's JSON web service: its minimal JSON reader/writer (no outside libraries).
package backend;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Json {
	private final String s;
	private int i;

	private Json(String s) {
		this.s = s;
	}

	/** Objects become LinkedHashMap, arrays ArrayList, integers Long, other numbers Double. */
	static Object parse(String text) {
		Json j = new Json(text);
		Object v = j.value();
		j.ws();
		if (j.i < j.s.length())
			throw j.err();
		return v;
	}

	private IllegalArgumentException err() {
		return new IllegalArgumentException("JSON error at " + i);
	}

	private void ws() {
		while (i < s.length() && Character.isWhitespace(s.charAt(i)))
			i++;
	}

	private Object value() {
		ws();
		if (i >= s.length())
			throw err();
		char c = s.charAt(i);
		if (c == '{') {
			Map<String, Object> m = new LinkedHashMap<>();
			i++;
			ws();
			if (s.charAt(i) == '}') {
				i++;
				return m;
			}
			do {
				ws();
				String k = str();
				ws();
				expect(':');
				m.put(k, value());
				ws();
			} while (more('}'));
			return m;
		}
		if (c == '[') {
			List<Object> l = new ArrayList<>();
			i++;
			ws();
			if (s.charAt(i) == ']') {
				i++;
				return l;
			}
			do {
				l.add(value());
				ws();
			} while (more(']'));
			return l;
		}
		if (c == '"')
			return str();
		for (String w : new String[] { "true", "false", "null" })
			if (s.startsWith(w, i)) {
				i += w.length();
				return w.equals("null") ? null : Boolean.valueOf(w);
			}
		int st = i;
		while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0)
			i++;
		String n = s.substring(st, i);
		if (n.isEmpty())
			throw err();
		return n.matches("-?\\d{1,18}") ? (Object) Long.valueOf(n) : Double.valueOf(n);
	}

	private boolean more(char end) {
		char c = s.charAt(i++);
		if (c == ',')
			return true;
		if (c == end)
			return false;
		throw err();
	}

	private void expect(char c) {
		if (s.charAt(i++) != c)
			throw err();
	}

	private String str() {
		expect('"');
		StringBuilder b = new StringBuilder();
		for (char c; (c = s.charAt(i++)) != '"';) {
			if (c == '\\') {
				c = s.charAt(i++);
				int k = "nrtbf".indexOf(c);
				if (k >= 0)
					c = "\n\r\t\b\f".charAt(k);
				else if (c == 'u') {
					c = (char) Integer.parseInt(s.substring(i, i + 4), 16);
					i += 4;
				}
			}
			b.append(c);
		}
		return b.toString();
	}

	static String write(Object v) {
		StringBuilder b = new StringBuilder();
		write(b, v);
		return b.toString();
	}

	private static void write(StringBuilder b, Object v) {
		if (v == null || v instanceof Number || v instanceof Boolean) {
			b.append(v);
		} else if (v instanceof Map) {
			char sep = '{';
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
				b.append(sep);
				quote(b, String.valueOf(e.getKey()));
				b.append(':');
				write(b, e.getValue());
				sep = ',';
			}
			b.append(sep == '{' ? "{}" : "}");
		} else if (v instanceof Collection) {
			char sep = '[';
			for (Object o : (Collection<?>) v) {
				b.append(sep);
				write(b, o);
				sep = ',';
			}
			b.append(sep == '[' ? "[]" : "]");
		} else {
			quote(b, v.toString());
		}
	}

	private static void quote(StringBuilder b, String s) {
		b.append('"');
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\')
				b.append('\\').append(c);
			else if (c < 0x20)
				b.append(String.format("\\u%04x", (int) c));
			else
				b.append(c);
		}
		b.append('"');
	}
}
