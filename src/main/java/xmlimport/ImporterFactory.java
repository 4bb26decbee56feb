/*
 * Chooses an importer from a type constant: one type gives the group-only importer on raw bytes,
 * the other gives the full importer, which decrypts first. Any other value returns null.
 */
package xmlimport;

import com.zenravel.libesmartvirtualcard.external.LibLorbevikVirtualCard;

/**
 * Data importer factory
 */

public abstract class ImporterFactory {

    public static DataImporter create(int importMode, byte[] data) {
        switch (importMode) {
            case LibLorbevikVirtualCard.EKIF_IMPORT_TYPE:
                return new GroupXmlImporter(data);

            case LibLorbevikVirtualCard.ESIF_IMPORT_TYPE:
                return new FullXmlImporter(data);
        }

        return null;
    }
}
