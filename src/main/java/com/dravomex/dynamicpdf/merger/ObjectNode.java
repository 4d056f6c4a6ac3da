/*
 * One entry in a singly linked list of dictionary entries: a NameToken key and the PdfObject
 * parsed after it, chained by next and written out by draw only while visible.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.io.DocumentWriter;

public class ObjectNode {
     private boolean visible = true;

        private NameToken token;
        private PdfObject value;
        /**
         * Null marks the last entry, and the walks in EncryptionHandler stop there.
         */
        private ObjectNode next = null;

        /**
         * The token is read first and the value is parsed from where the token ends, so the key
         * must come before its value in the bytes.
         */
        ObjectNode(PassthroughDecrypter source, byte[] buffer, int valLen)
        {
            token = new NameToken(buffer, valLen);
            value = PdfObject.parseObject(source, buffer, token.getEnd());
        }

        public NameToken getToken()
        {
            return token;
        }

        void setNext(ObjectNode value)
        {
            next = value;
        }

        public void setValue(PdfObject value)
        {
            this.value = value;
        }

        public void setVisible(boolean value)
        {
            visible = value;
        }

        public boolean isVisible()
        {
            return visible;
        }

        public PdfObject getValue()
        {
            return value;
        }

        public ObjectNode getNext()
        {
            return next;
        }

        public void draw(DocumentWriter writer)
        {
            // A hidden entry writes neither key nor value, so it drops out of the output but stays
            // in the list.
            if (isVisible())
            {
                token.draw(writer);
                value.draw(writer);
            }
        }
}
