/*
 * Imports groups and readers from an encrypted payload. The constructor decrypts the bytes with a
 * key kept in shared preferences; parse reads both lists with a SAX handler and builds one
 * strategy per type; process imports groups first and readers only if every group succeeded,
 * merging each summary into the result. The handler's insert mode chooses whether unmatched groups
 * may be inserted.
 */
package xmlimport;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.zenravel.libesmartvirtualcard.external.LibLorbevikVirtualCard;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

import app.card2.CryptoUtils;

import importstrategy.GroupImportStrategy;
import importstrategy.ReaderImportStrategy;

import xmlparse.FullXmlHandler;

/**
* Full XML result processor.
**/

public class FullXmlImporter extends DataImporter {

    private List groupItems;
    private GroupImportStrategy groupImportStrategy;

    private List readerItems;
    private ReaderImportStrategy readerImportStrategy;

    public FullXmlImporter(byte[] data) {
        Context context = LibLorbevikVirtualCard.getCurrentRuntimeContext();
        SharedPreferences sharedPref = context.getSharedPreferences("Install", Context.MODE_PRIVATE);
        // When the stored key decodes to no bytes, data and both lists are left null, so hasData
        // reports false.
        byte[] key = Base64.decode(sharedPref.getString("KEY",""), Base64.NO_PADDING | Base64.NO_WRAP);
        // Payload is decrypted with the installation key
        if (key.length > 0) {
            this.data = CryptoUtils.aesDecryptZeroIv(data, key);
            groupItems = new ArrayList();
            readerItems = new ArrayList();
        }
    }

    @Override
    boolean process() {
        // Strict mode makes importItems call isNew, so groups already activated with the same
        // activation id are rejected.
        strict = true;
        // The group summary is in the result before readers run; if a reader then fails, the
        // method still returns false.
        if (importItems(groupImportStrategy, groupItems)) {
            result.putAll(groupImportStrategy.buildSummary());
            if (importItems(readerImportStrategy, readerItems)) {
                result.putAll(readerImportStrategy.buildSummary());
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean hasData() {
        return data != null && data.length > 0;
    }

    @Override
    boolean parse() {
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser saxParser = factory.newSAXParser();
            FullXmlHandler surveyHandler = new FullXmlHandler();
            saxParser.parse(new ByteArrayInputStream(data), surveyHandler);
            groupItems = surveyHandler.getGroups();
            readerItems = surveyHandler.getReaders();
            // Insert mode maps to strategy mode 1 (inserts allowed); otherwise mode 2 allows
            // updates of existing, non-expired groups only.
            int importMode = surveyHandler.isInsertMode() ? 1 : 2;
            groupImportStrategy = new GroupImportStrategy(importMode);
            readerImportStrategy = new ReaderImportStrategy();
            return true;

        } catch (ParserConfigurationException | SAXException | IOException e) {
                // Parse and IO failures get one message and anything else another; both leave the
                // strategies null and return false.
                error = String.format(Locale.getDefault(), "structure, data corruption or io failure (%s)", e.getLocalizedMessage());

        } catch (Exception e) {
            error = String.format(Locale.getDefault(), "runtime error (%s)", e.getLocalizedMessage());
        }
        return false;
    }
}
