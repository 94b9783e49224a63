/* Stand-in for the PLM server's Java API: the error the server raises. */
package matrix.util;

public class MatrixException extends Exception {
	public MatrixException(String message) {
		super(message);
	}
}
