/*
 * Flat list of all signature fields in a field tree, built once in the constructor by a
 * depth-first walk in which each field is checked before its children.
 */
package com.dravomex.dynamicpdf.forms;

import java.util.ArrayList;

class SignatureFieldList
{
    private ArrayList signatureFields = new ArrayList();

    SignatureFieldList( FormFieldList fields )
    {
        collectSignatureFields( fields );
    }

    private void collectSignatureFields( FormFieldList fields )
    {
        int index = 0;

        if ( FormField.ready ||
             0 < fields.size() )
        {
            do
            {
                if ( fields.getFormField( index ) instanceof SignatureField )
                {
                    signatureFields.add( fields.getFormField( index ) );
                }

                if ( fields.getFormField( index ).hasChildFields() )
                {
                    collectSignatureFields( fields.getFormField( index ).getChildFields() );
                }

                ++index;
            }
            while( index < fields.size() );
        }
    }

    int size()
    {
        return signatureFields.size();
    }

    /**
     * Returns null rather than throwing for an index at or past size, and callers such as
     * writeSignatureReferences check for that null.
     */
    SignatureField getSignatureField( int index )
    {
        SignatureField signatureField;

        if ( index >= size() )
        {
            signatureField = null;
        }
        else
        {
            signatureField = (SignatureField)signatureFields.get( index );
        }

        return signatureField;
    }
}
