/*
 * Imports only the groups from unencrypted XML bytes. parse uses the same SAX handler as the full
 * importer but keeps just the group list, and process applies it through a group strategy with
 * inserts allowed, adding the group summary to the result. Strict mode is off, so items are not
 * checked against existing activations.
 */
package xmlimport;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

import importstrategy.GroupImportStrategy;

import xmlparse.FullXmlHandler;

/**
 * Group XML result processor.
**/

public class GroupXmlImporter extends DataImporter {

    private List items;
    private GroupImportStrategy strategy;

    public GroupXmlImporter(byte[] data) {
        this.data = data;
        items = new ArrayList();
    }

    @Override
    boolean process() {
        // Non-strict: importItems skips isNew, so a group already activated with the same id is
        // still updated.
        strict = false;
        if (importItems(strategy, items)) {
            result.putAll(strategy.buildSummary());
            return true;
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
            // Any readers the handler collects are ignored here.
            items = surveyHandler.getGroups();
            // Mode 1 lets find return any stored match and lets unmatched groups be inserted.
            strategy = new GroupImportStrategy(1);
            return true;

        } catch (ParserConfigurationException | SAXException | IOException e) {
            e.printStackTrace();
            error = String.format(Locale.getDefault(), "structure, data corruption or io failure (%s)", e.getLocalizedMessage());

        } catch (Exception e) {
            e.printStackTrace();
            error = String.format(Locale.getDefault(), "runtime error (%s)", e.getLocalizedMessage());
        }
        return false;
    }
}
