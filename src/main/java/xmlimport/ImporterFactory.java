package xmlimport;

/**
 * Data importer factory
 */

public abstract class ImporterFactory {

    public static DataImporter create(int importMode, byte[] data) {
        switch (importMode) {
            case 1:
                return new GroupXmlImporter(data);

            case 2:
                return new FullXmlImporter(data);
        }

        return null;
    }
}
