/*
 * Holds the name, vendor, source path and display name of one application, read from the current
 * group of an ElementSource. The package-private constructor reads fields until the parser reports
 * the end of the group, matching field names case-insensitively, and keeps the last value seen for
 * each. Fields that never appear stay null. The source field is stored in the private path, and
 * toString prints all four.
 */
package unnamed;

public final class ApplicationData {

	public final String name;
	public final String vendor;
	private final String path;
	private final String displayName;

	ApplicationData(final ElementSource parser) {

		String tmpName = null;
		String tmpVendor = null;
		String tmpPath = null;
		String tmpDN = null;
		
		while (! parser.isAtEnd()) {

			String fieldName = parser.currentField().name;
					
			if ("name".equalsIgnoreCase(fieldName)) {
				tmpName = parser.value().getString();

			} else if ("vendor".equalsIgnoreCase(fieldName)) {
				tmpVendor = parser.value().getString();

			} else if ("source".equalsIgnoreCase(fieldName)) {
				tmpPath = parser.value().getNullableString();

			} else if ("display_name".equalsIgnoreCase(fieldName)) {
				tmpDN = parser.value().getNullableString();
			}

		}

		name = tmpName;
		vendor = tmpVendor;
		displayName = tmpDN;
		path = tmpPath;
	}

	public final String toString() {
		final StringBuffer buffer = new StringBuffer();
		buffer.append("ApplicationData[");

		buffer.append("name=").append(name).append(',');
		buffer.append("vendor=").append(vendor).append(',');
		buffer.append("path=").append(path).append(',');
		buffer.append("displayName=").append(displayName);

		buffer.append("]");
		return buffer.toString();
	}
}
