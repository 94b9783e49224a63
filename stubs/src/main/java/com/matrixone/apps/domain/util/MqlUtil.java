/* Stand-in for the PLM server's Java API: MQL commands. */
package com.matrixone.apps.domain.util;

import java.util.Arrays;

import matrix.db.Context;
import matrix.db.Database;
import matrix.util.MatrixException;

public class MqlUtil {
	/**
	 * Runs "mod bus ID [type T] [policy P];" and "mod connection ID [type T];". The command is split
	 * into words first; a word $N then stands for args[N-1], whole.
	 */
	public static String mqlCommand(Context ctx, String command, String[] args) throws MatrixException {
		String[] words = command.trim().replaceAll(";$", "").trim().split("\\s+");
		for (int i = 0; i < words.length; i++)
			if (words[i].matches("\\$\\d+"))
				words[i] = args[Integer.parseInt(words[i].substring(1)) - 1];
		Database database = ctx.getDatabase();
		if (words.length < 3 || !words[0].equals("mod") || words.length % 2 == 0)
			throw new MatrixException("command not supported: " + command);
		Database.Item item = words[1].equals("bus") ? database.object(words[2])
				: words[1].equals("connection") ? database.connection(words[2]) : null;
		if (item == null)
			throw new MatrixException("no " + words[1] + " '" + words[2] + "': " + command);
		for (int i = 3; i < words.length; i += 2) {
			if (words[i].equals("type"))
				item.type = words[i + 1];
			else if (words[i].equals("policy") && item instanceof Database.BusObject)
				((Database.BusObject) item).policy = words[i + 1];
			else
				throw new MatrixException("command not supported: " + command + " " + Arrays.toString(args));
		}
		return "";
	}
}
